package com.pelviza.client.helpers;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.nullValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static uk.co.datumedge.hamcrest.json.SameJSONAs.sameJSONAs;

import com.pelviza.commons.http.HttpClient;
import com.pelviza.commons.http.HttpClient.HttpResult;
import com.pelviza.commons.http.HttpClient.HttpStatusException;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.XMLEvent;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

public class VersionedApiHelper {
    /**
     * This map is shared and mutable. Adding entries would send them with every request that uses
     * it.
     */
    public static final Map<String, String> NO_REQUEST_PROPERTIES = new HashMap<>();
    public static final Map<String, String> JSON_REQUEST_PROPERTIES = ImmutableMap.of("accept", "application/json");
    public static final Map<String, String> XML_REQUEST_PROPERTIES = ImmutableMap.of("accept", "application/xml");

    /**
     * Retrieves a API response. Will retry 5 times on HTTP Error 429. Fails if a 404,
     * else an {@link HttpStatusException} is thrown
     *
     * @param requestPath
     *            The API path
     * @param requestProperties
     *            The request properties.
     * @return The parsed response.
     * @throws IOException            If an error occurs
     * @throws HttpStatusException If an error occurs
     */
    public static String getAndParseResponse(HttpClient httpClient, String requestPath,
            Map<String, String> requestProperties) throws IOException, HttpStatusException {
        String response = null;
        try {
            // 5 and 1000 are the retry arguments passed for HTTP 429 responses. Every request in
            // this class uses the same pair.
            HttpResult result = httpClient.requestAndRetry429("GET",
                    requestPath,
                    "",
                    requestProperties,
                    5,
                    1000);
            // The body is checked against its Content-Type before the status, so a malformed body
            // fails before a wrong code does.
            verifyResultParsing(result);
            // The expected value is passed second, so on failure the message shows the actual and
            // expected codes swapped.
            assertEquals("Get response code should be 200, rc: "+
                    result.getCode(), result.getCode(), 200);
            response = result.getResponse();
        }
        catch(HttpStatusException e)
        {
            // fail throws, so a 404 never returns. Line 100 is reached only with a 200 response.
            if(e.getCode() == 404)
                fail("The path "+requestPath+" did not exist \n 404 Error: "+e.getBody());
            else
                throw e;
        }

        return response;
    }


    /**
     * Return the field content of a field in a {@link JsonObject}.
     *
     * @param jsonObject
     *            The {@link JsonObject} to query.
     * @param fieldName
     *            The field where the value content is desired.
     * @return The {@link JsonElement} found in the input {@link JsonObject}
     *         field.
     */
    public static JsonElement verifyJsonObjectFieldExistenceAndGetFieldContent(
            JsonObject jsonObject, String fieldName) {
        JsonElement jsonObjectField = jsonObject.get(fieldName);
        assertThat("Field " + fieldName
                + " did not exist in the JsonObject: " + jsonObject.toString(),
                jsonObjectField, is(not(nullValue())));

        return jsonObjectField;
    }

    /**
     * Returns the parameter names in an HashSet
     *
     * @param requestParameterArray
     *            The array for string parameter names.
     * @return The {@link HashSet} of parameter names.
     */

    public static HashSet<String> getParameters(
    JsonArray requestParameterArray){

        Iterator<JsonElement> requestParameterArrayIterator = requestParameterArray.iterator();
        HashSet<String> parameters = new HashSet<String>();
        while (requestParameterArrayIterator.hasNext()) {
            String parameter = requestParameterArrayIterator.next().getAsString();
            parameters.add(parameter);
        }
        return parameters;

    }

    /**
     * Do a GET and verify that every element is lowercase.
     * @param httpClient The HttpClient client to use.
     * @param requestPath The request path without the response type. .xml is appended
     * @return The Xml
     * @throws IOException
     * @throws HttpStatusException
     * @throws XMLStreamException
     */
    public static String verifyXmlElementsLowercase(HttpClient httpClient, String requestPath)
            throws IOException, HttpStatusException, XMLStreamException {
        // ".xml" is appended here, so the caller passes the path without an extension.
        String response = getAndParseResponse(httpClient,
                requestPath+".xml", NO_REQUEST_PROPERTIES);

        verifyXmlResponse(response);
        return response;
    }

    /**
    *
    * Checks whether the request parameters of the paths listed at the given path
    * include the query parameter, depending on the account type.
    *
    * @param httpClient
    *            The HttpClient client to us.
    * @param requestPath
    *            The request path.
    * @param queryParameter
    *            The query parameter to be checked for.
    * @param isAdmin
    *            true, if admin account
    *
    * @throws IOException
    * @throws HttpStatusException
    */
   public static void adminParamAccessTest(HttpClient httpClient, String requestPath,
           String queryParameter, boolean isAdmin) throws IOException,
       HttpStatusException {
       String reportsApiJson = httpClient.requestAndRetry429("GET",
               requestPath,
               "",
               NO_REQUEST_PROPERTIES,
               5,
               1000).getResponse();
       JsonParser jsonParser = new JsonParser();
       final JsonObject reportsApiJsonObject =
           jsonParser.parse(reportsApiJson).getAsJsonObject();
       final JsonArray reportsPathArray =
           reportsApiJsonObject.get("list").getAsJsonArray();

       Iterator<JsonElement> reportsPathArrayIterator =
           reportsPathArray.iterator();

       while (reportsPathArrayIterator.hasNext()) {

           JsonObject reportsPathJsonObject =
               reportsPathArrayIterator.next().getAsJsonObject();

           JsonArray pathRequestArray =
               reportsPathJsonObject.get("requests").getAsJsonArray();

           Iterator<JsonElement> pathRequestArrayIterator =
               pathRequestArray.iterator();

           while (pathRequestArrayIterator.hasNext()) {
               JsonObject pathRequestJsonObject =
                   pathRequestArrayIterator.next().getAsJsonObject();
               JsonArray requestParameterArray = new JsonArray();
               // A request without "params" is treated as having none, so customer checks pass for
               // it and admin checks fail.
               if (pathRequestJsonObject.get("params") != null) {
                   requestParameterArray =
                       pathRequestJsonObject.get("params")
                               .getAsJsonArray();
               }
               HashSet<String> requestParameters =
                   getParameters(requestParameterArray);
               if (isAdmin) {
                   // The entry whose path equals requestPath itself is skipped for admins. Every
                   // other listed path must offer the parameter.
                   if (!reportsPathJsonObject.get("path").getAsString()
                           .equals(requestPath)) {

                       assertThat("Admin accounts should have access to parameter: "
                               + queryParameter, requestParameters,
                               hasItem(queryParameter));

                   }
               } else {
                   assertThat("Customer accounts should not have access to parameter: "
                           + queryParameter, requestParameters,
                           not(hasItem(queryParameter)));
               }
           }
       }
   }

    /**
     * Post the request content to DMs and verify the result is the input.
     *
     * @param requestPath       The request path to post.
     * @param size              The expected number of elements in the response.
     * @param requestContent    The request content to post.
     * @param userFriendlyName  The name of the field to use to get the id.
     * @param ids               The set the returned ids are added to.
     * @throws IOException 
     * @throws HttpStatusException 
     */
    public static String postAndVerifyJson(HttpClient httpClient,
            String requestPath, Map<String, String> requestProperties,
            int size, String requestContent,
            String userFriendlyName, Set<String> ids, Function<JsonObject, String> verifyObject) throws IOException, HttpStatusException {
        String result = postAndParseResponseContent(httpClient, requestPath, requestContent, requestProperties);
        final JsonObject configsApiJsonList = verifyJsonObjectResponse(result);
        Set<String> rtnIds = verifyList(configsApiJsonList, requestContent, userFriendlyName, verifyObject);
        ids.addAll(rtnIds);

        // The created count is the number of distinct ids returned. Ids are added to the caller's
        // set before this check, even when it fails.
        assertEquals("Expect list to be created. ", size, rtnIds.size());
        return result;
    }

    /**
     * Post the request content to DMs, verify the result is the input and no deleted items.
     *
     * @param requestPath       The request path to post.
     * @param requestContent    The request content to post.
     * @param userFriendlyName  The name of the field to use to get the id.
     * @param deletedName       The name that should not be in the result.
     * @throws IOException 
     * @throws HttpStatusException 
     */
    public static String postAndVerifyJsonWithReplace(HttpClient httpClient,
            String requestPath, Map<String, String> requestProperties,
            String requestContent,
            String userFriendlyName, Function<JsonObject, String> verifyObject,
            String deletedName) throws IOException, HttpStatusException {
        String result = postAndParseResponseContent(httpClient, requestPath, requestContent, requestProperties);
        final JsonObject configsApiJsonList = verifyJsonObjectResponse(result);
        verifyList(configsApiJsonList, requestContent, userFriendlyName, verifyObject);

        final JsonArray configsPathArray =
                verifyJsonObjectFieldExistenceAndGetFieldContent(
                        configsApiJsonList, "list").getAsJsonArray();

        Iterator<JsonElement> configsPathArrayIterator =
                configsPathArray.iterator();
        // Only the first returned item is compared with the request, so the replace variants
        // assume a single-item post.
        JsonObject configsPathJsonObject = configsPathArrayIterator.next().getAsJsonObject();

        assertThat("Input must be included in output",
                configsPathJsonObject.toString(),
                sameJSONAs(requestContent).allowingExtraUnexpectedFields());

        // The deleted name is checked as plain substring absence over the raw response, so it must
        // not occur anywhere, keys included.
        assertThat("Deleted name " + deletedName + "should not be in result: " + result,
                result, not(containsString(deletedName)));

        return result;
    }

    /**
     * Post the request content to DMs and collect the ids of the returned items.
     *
     * @param requestPath       The request path to post.
     * @param size              The expected number of elements in the response.
     * @param requestContent    The request content to post.
     * @param elementName       The name of the list item elements.
     * @param ids               The set the returned ids are added to.
     * @throws IOException 
     * @throws HttpStatusException 
     */
    public static String postAndVerifyXml(HttpClient httpClient,
            String requestPath, Map<String, String> requestProperties,
            int size, String requestContent, String elementName, Set<String> ids) throws IOException, HttpStatusException {
        String result = postAndParseResponseContent(
                httpClient, requestPath, requestContent, requestProperties);
        // Items without an id child are skipped, so they do not count toward size.
        Set<String> rtnIds = verifyXmlList(result, elementName);
        ids.addAll(rtnIds);

        assertEquals("Expect list to be created. ", size, rtnIds.size());

        return result;
    }

    /**
     * Post the request content to DMs, verify the result is the input and no deleted items.
     *
     * @param requestPath       The request path to post.
     * @param requestContent    The request content to post.
     * @param elementName       The name of the list item elements.
     * @param deletedName       The name that should not be in the result.
     * @throws IOException 
     * @throws HttpStatusException 
     */
    public static String postAndVerifyXmlWithReplace(HttpClient httpClient,
            String requestPath, Map<String, String> requestProperties,
            String requestContent,
            String elementName, Function<JsonObject, String> verifyObject,
            String deletedName) throws IOException, HttpStatusException {
        String result = postAndParseResponseContent(httpClient,
                requestPath, requestContent, requestProperties);
        verifyXmlList(result, elementName);

        final Element rootElement = VersionedApiHelper.parseXml(result);
        final Element list =
            rootElement.element("list");

        // This takes the first list item with elementName. A missing list element throws a
        // NullPointerException before the assertion.
        Iterator<Element> iter = list.elementIterator(elementName);
        final Element resultElement = iter.next();
        assertTrue("Input must be included in output",
                containsXml(resultElement, parseXml(requestContent)));

        assertThat("Deleted name " + deletedName + "should not be in result: " + result,
                result, not(containsString(deletedName)));

        return result;
    }

    /**
     * Do a post and parse the response content. Verify the result is 201, 204 or 207.
     * On 201 the location header is retrieved.
     * @param requestPath    The requestPath to post to.
     * @param requestContent The request data for the post operation
     * @return The response.
     * @throws IOException 
     * @throws HttpStatusException 
     */
    public static String postAndParseResponseContent(HttpClient httpClient,
            String requestPath, String requestContent,
            Map<String, String> requestProperties) throws IOException, HttpStatusException {
        HttpResult result = httpClient.requestAndRetry429("POST",
                requestPath,
                requestContent,
                requestProperties,
                5,
                1000);
        verifyResultParsing(result);
        // 207 is accepted because a POST of a list may partly succeed. 204 is accepted for posts
        // with no body.
        assertTrue("Get response code should be 201, 204, or 207, rc: "+
                result.getCode(), result.getCode() == 201 ||
                result.getCode() == 204 || result.getCode() == 207);
        String response = result.getResponse();
        if(result.getCode() == 201)
        {
            List<String> locations =
                    result.getHeaderFields().get("Location");
            // A 201 must carry a Location header, and the created resource must then be readable
            // with a GET on its path. The header map lookup is case-sensitive, so a missing
            // "Location" key gives null and throws here.
            assertTrue("Expected location header ",
                    locations.size() > 0);
            // Only the path of the absolute location is reused. The host and query string are
            // dropped, and the call goes through the same client.
            URL url = new URL(locations.get(0));
            try {
                httpClient.requestAndRetry429("GET",
                        url.getPath(),
                        "",
                        requestProperties,
                        5,
                        1000);
            }
            catch(Exception ex)
            {
                    fail("The location  "+url+" could not be retrieved.");
            }
        }
        return response;
    }

    /**
     * Put the request content to DMs, verify the result is the input and no deleted items.
     *
     * @param requestPath       The request path to put.
     * @param requestContent    The request content to put.
     * @param verifyObject      Function to perform verification of the returned object.
     * @param deletedName       The name that should not be in the result.
     * @throws IOException 
     * @throws HttpStatusException 
     */
    public static String putAndVerifyJsonWithReplace(HttpClient httpClient,
            String requestPath, Map<String, String> requestProperties,
            String requestContent,
            Function<JsonObject, String> verifyObject,
            String deletedName) throws IOException, HttpStatusException {
        String result = putAndParseResponseContent(httpClient,
                requestPath, requestContent, requestProperties);
        final JsonObject configsPathJsonObject =
                verifyJsonObjectResponse(result);

        String id = verifyObject.apply(configsPathJsonObject);
        assertThat("Input must be included in output",
                configsPathJsonObject.toString(),
                sameJSONAs(requestContent).allowingExtraUnexpectedFields());

        assertThat("Deleted name " + deletedName + "should not be in result: " + result,
                result, not(containsString(deletedName)));

        return result;
    }

    /**
     * Put the request content to DMs, verify the result is updated with the input.
     *
     * @param requestPath       The request path to put.
     * @param requestContent    The request content to put.
     * @param verifyObject      Function to perform verification of the returned object.
     * @param ignoreFields      The fields left out of the comparison with the original data.
     * @throws IOException 
     * @throws HttpStatusException 
     */
    public static String putAndVerifyJson(HttpClient httpClient,
            String requestPath, Map<String, String> requestProperties,
            String requestContent, Function<JsonObject, String> verifyObject,
            List<String> ignoreFields ) throws IOException, HttpStatusException {

        // The original is read before the PUT so the untouched fields can be compared afterwards.
        // Swapping these two calls would compare against the updated state.
        String original = getAndParseResponse(httpClient, requestPath, requestProperties);
        String result = putAndParseResponseContent(httpClient, requestPath, requestContent, requestProperties);
        final JsonObject configsPathJsonObject = verifyJsonObjectResponse(result);

        String id = verifyObject.apply(configsPathJsonObject);
        assertThat("Input must be included in output",
                configsPathJsonObject.toString(),
                sameJSONAs(requestContent).allowingExtraUnexpectedFields());

        // The expected result is the original resource overlaid with the request. Server-managed
        // fields listed in ignoreFields are dropped so they can change freely.
        String mergedData = mergeJson(original, requestContent, ignoreFields);
        assertThat("Unchanged data must be included in output",
                configsPathJsonObject.toString(),
                sameJSONAs(mergedData).allowingExtraUnexpectedFields());

        return result;
    }

    /**
     * Merge modified into original and remove ignore fields.
     *
     * @param original        The original Json String.
     * @param modified        The modified Json String.
     * @param ignoreFields    The names that should not be in the result.
     */
    public static String mergeJson(String original, String modified, List<String> ignoreFields) {
        // The casts assume both strings are JSON objects. A JSON array or primitive throws
        // ClassCastException here.
        JsonObject result = (JsonObject)parseJson(original);
        JsonObject modifiedJson = (JsonObject)parseJson(modified);

        Set<Entry<String, JsonElement>> jsonMembers =
                modifiedJson.entrySet();

            // Check each member of the JSON object against expected member
            for (Map.Entry<String, JsonElement> member : jsonMembers) {
                JsonElement existingElement = result.get(member.getKey());
                if (existingElement != null) {
                    // Arrays are merged position by position. For example, an original [a,b,c]
                    // merged with [x] becomes [x,b,c], and [a] merged with [x,y] becomes [x,y].
                    // Extra original items are kept.
                    if(existingElement.isJsonArray()) {
                        // merge array items by position
                        JsonArray existingArray = (JsonArray)existingElement;
                        // This assumes the modified value is also an array whenever the original
                        // one is. Otherwise the cast throws.
                        Iterator<JsonElement> iter = ((JsonArray)member.getValue()).iterator();
                        int i = 0;
                        while (iter.hasNext()) {
                            JsonElement newItem = iter.next();
                            if (i < existingArray.size()) {
                                existingArray.set(i, newItem);
                            } else {
                                existingArray.add(newItem);
                            }
                            i++;
                        }
                    } else {
                        // Non-array values are replaced whole. For a nested object this means no
                        // deep merge: original fields missing from the modified object are
                        // dropped.
                        result.remove(member.getKey());
                        result.add(member.getKey(), member.getValue());
                    }
                } else {
                    result.add(member.getKey(), member.getValue());
                }
            }

            // Remove ignoreFields
            for (String ignore : ignoreFields) {
                if (result.has(ignore)) {
                    result.remove(ignore);
                }
            }

            return result.toString();
    }


    /**
     * Put the request content to DMs, verify the result is the input and no deleted items.
     *
     * @param requestPath       The request path to put.
     * @param requestContent    The request content to put.
     * @param verifyObject      Function to perform verification of the returned object.
     * @param deletedName       The name that should not be in the result.
     * @throws IOException
     * @throws HttpStatusException
     */
    public static String putAndVerifyXmlWithReplace(HttpClient httpClient,
            String requestPath, Map<String, String> requestProperties,
            String requestContent,
            Function<JsonObject, String> verifyObject,
            String deletedName) throws IOException, HttpStatusException {
        String result = putAndParseResponseContent(httpClient,
                    requestPath, requestContent, requestProperties);

        final Element resultsElement = parseXml(result);
        // The first child of the response root is taken as the updated resource.
        final Element resultElement =
            (Element)resultsElement.elementIterator().next();
        assertTrue("Input must be included in output",
            containsXml(resultElement, parseXml(requestContent)));

        assertThat("Deleted name " + deletedName + "should not be in result: " + result,
                result, not(containsString(deletedName)));

        return result;
    }

    /**
     * Put the request content to DMs, verify the result is updated with the input.
     *
     * @param requestPath       The request path to put.
     * @param requestContent    The request content to put.
     * @param verifyObject      Function to perform verification of the returned object.
     * @param ignoreFields      The fields left out of the comparison with the original data.
     * @throws IOException
     * @throws HttpStatusException
     */
    public static String putAndVerifyXml(HttpClient httpClient,
            String requestPath, Map<String, String> requestProperties,
            String requestContent, Function<JsonObject, String> verifyObject,
            List<String> ignoreFields ) throws IOException, HttpStatusException {

        String original = getAndParseResponse(httpClient, requestPath, requestProperties);
        // The first child of the root is taken as the single resource. An empty root makes next()
        // throw NoSuchElementException.
        final Element originalResults = parseXml(original);
        final Element originalResult =
            (Element)originalResults.elementIterator().next();

        String result = putAndParseResponseContent(httpClient, requestPath, requestContent, requestProperties);

        final Element resultsElement = parseXml(result);
        final Element resultElement =
            (Element)resultsElement.elementIterator().next();
        assertTrue("Input must be included in output",
            containsXml(resultElement, parseXml(requestContent)));

        Element mergedData = mergeXml(originalResult, requestContent, ignoreFields);
        assertTrue("Unchanged data must be included in output",
            containsXml(resultElement, mergedData));

        return result;
    }

    /**
     * Merge modified into original and remove ignore fields.
     *
     * @param result          The original Element, which is modified.
     * @param modified        The modified Xml String.
     * @param ignoreFields    The names that should not be in the result.
     */
    public static Element mergeXml(Element result, String modified, List<String> ignoreFields) {

        // Child elements are matched by name. Only the first existing child with that name is
        // replaced, and the copy is appended at the end, so element order changes.
        Element modifiedElement = parseXml(modified);
        Iterator<Element> iter = modifiedElement.elementIterator();
        while (iter.hasNext()) {
            Element item = iter.next();
            Element existingItem = result.element(item.getName());
            if (existingItem != null) {
                result.remove(existingItem);
            }
            // createCopy is used because a dom4j node can have only one parent, and the item still
            // belongs to modifiedElement.
            result.add(item.createCopy());
        }

        // Remove ignoreFields
        for (String ignore : ignoreFields) {
            // The "//" XPath searches the whole document that result belongs to, not just its
            // children. Only the first match is removed, and remove only succeeds when that node
            // is a direct child of result.
            Node foundField = result.selectSingleNode("//" + ignore);
            if (foundField != null) {
                result.remove(foundField);
            }
        }

        return result;
    }

    /**
     * Verify that result contains all items in modified element tree.
     *
     * @param result        The result to check.
     * @param modified      The modified Xml Element is contained in result.
     */
    public static boolean containsXml(Element result, Element modified) {
        // Only direct children are compared, and only by text. Children that have sub-elements but
        // no text are checked for presence, not content.
        Iterator<Element> iter = modified.elementIterator();
        while (iter.hasNext()) {
            Element modifiedItem = iter.next();
            // result.element returns the first child with that name, so repeated names in the
            // expected tree are all compared against that first one.
            Element resultItem = result.element(modifiedItem.getName());
            if (resultItem == null) {
                return false;
            } else if (modifiedItem.getText().length() > 0) {
                // Ensure the modified element items are the same, but
                // don't worry about the result containing other items.
                assertThat("Expect " + modifiedItem.getName() + " to be " + modifiedItem.getText() + " but was " + resultItem.getText(),
                        resultItem.getText(), equalTo(modifiedItem.getText()));
            }
        }
        return true;
    }

    /**
     * Do a put and parse the response content. Verify the result is 2xx.
     * @param requestPath    The requestPath to put to.
     * @param requestContent The request data for the put operation
     * @return The response, or null if rc is 404.
     * @throws IOException 
     * @throws HttpStatusException 
     */
    public static String putAndParseResponseContent(HttpClient httpClient, String requestPath,
            String requestContent, Map<String, String> requestProperties ) throws IOException, HttpStatusException {
        String response = null;
        // A 404 becomes a test failure with the body shown. Other HTTP errors propagate to the
        // caller. The final return gives the initial null.
        try {
            HttpResult result = httpClient.requestAndRetry429("PUT",
                    requestPath,
                    requestContent,
                    requestProperties,
                    5,
                    1000);
            verifyResultParsing(result);
            // Any 2xx is accepted for PUT, unlike POST, which accepts only 201, 204 and 207.
            assertTrue("PUT response code should be 2xx, rc: "+result.getCode(),result.getCode() >= 200 && result.getCode() < 300);
            return result.getResponse();
        }
        catch(HttpStatusException e) {
            if(e.getCode() == 404)
                fail("The path "+requestPath+" did not exist \n 404 Error: "+e.getBody());
            else
                throw e;
        }
        return response;
    }


    /**
     * Do a request with the specified content. Verify that a 400 (207 for POST) is
     * returned with the expected error.
     * @param httpClient     The HttpClient to call.
     * @param method         The method to use.
     * @param requestPath    The DMs request path to post to.
     * @param requestContent The request data for the posta operation
     * @param message        The message that should be in the error text.
     * @throws IOException If websrv failed to respond nicely
     * @throws HttpStatusException If message does not containt he expected cause field.
     */
    public static void requestInvalidContent(HttpClient httpClient, String method, String requestPath,
    String requestContent, String message)
            throws IOException, HttpStatusException {

        int expected = 400;

        // POST may have some partial success
        if(method.equalsIgnoreCase("POST"))
            expected = 207;

        int responseCode = 0;
        String error = "";

        try {
            HttpResult result = httpClient.requestAndRetry429(method,
                    requestPath,
                    requestContent,
                    NO_REQUEST_PROPERTIES,
                    5,
                    1000);
            // A success response is parsed as an error list. A thrown status error uses the raw
            // body instead, so the message check works either way.
            responseCode = result.getCode();
            error = VersionedApiHelper.verifyErrorList(result.getResponse());
        } catch (HttpStatusException e) {
            responseCode = e.getCode();
            error = e.getBody();
        }

        // The code must match exactly. A matching code with the wrong message fails differently
        // from a wrong code.
        if (responseCode == expected) {
            assertTrue("expect reply to contain '" + message + "' message: " + error,
                    error.contains(message));
        } else {
            fail("The path "+requestPath+" expected a "+expected+" response code. Received: " + responseCode);
        }
    }

    /**
     * Do an invalid access request. Verify that a 403 is returned with the
     * expected error.
     * @param httpClient     The HttpClient to call.
     * @param method         The method to use.
     * @param requestPath    The DMs request path to post to.
     * @param requestContent The request data for the posta operation
     * @param message        The message that should be in the error text.
     * @throws IOException If websrv failed to respond nicely
     * @throws HttpStatusException If message does not containt he expected cause field.
     */
    public static void requestInvalidAccess(HttpClient httpClient, String method, String requestPath,
    String requestContent, String message)
            throws IOException, HttpStatusException {

        int expected = 403;

        int responseCode = 0;
        String error = "";

        try {
            HttpResult result = httpClient.requestAndRetry429(method,
                    requestPath,
                    requestContent,
                    NO_REQUEST_PROPERTIES,
                    5,
                    1000);
            responseCode = result.getCode();
            error = VersionedApiHelper.verifyErrorList(result.getResponse());
        } catch (HttpStatusException e) {
            responseCode = e.getCode();
            error = e.getBody();
        }

        if (responseCode == expected) {
            assertTrue("expect reply to contain '" + message + "' message: " + error,
                    error.contains(message));
        } else {
            fail("The path "+requestPath+" expected a "+expected+" response code. Received: " + responseCode);
        }
    }

    /**
     * Perform a delete request to the specified path. This will expect a 204 back.
     * @param httpClient     The HttpClient to call.
     * @param requestPath    The DMs request path to delete.
     * @returns null if the request is 404, otherwise the response.
     * @throws IOException If websrv failed to respond nicely
     * @throws HttpStatusException If the request failed with a status other than 404.
     */
    public static String delete(HttpClient httpClient, String requestPath) throws IOException, HttpStatusException {
        String response = null;
        try {
            HttpResult result = 
                httpClient.requestAndRetry429("DELETE",
                requestPath,
                "",
                NO_REQUEST_PROPERTIES,
                5,
                1000);
            // DELETE must answer exactly 204. A 404 fails the test and other errors propagate.
            assertEquals("DELETE response code should be 204, rc: "+result.getCode(),
                    204, result.getCode());
            response = result.getResponse();
        }
        catch(HttpStatusException e){
            if(e.getCode() == 404)
                fail("The path "+requestPath+" did not exist \n 404 Error: "+e.getBody());
            else
                throw e;
        }

        return response;
    }

    /**
     * Do a GET to the path and parse the response.
     * It verifies that every JsonObject element is lowercase.
     * It verifies that the JsonObject is a valid API object with "count", "list",
     * "path", "requests" and "method", and that the JSON and XML forms can be retrieved.
     * @param httpClient The HttpClient client to use.
     * @param requestPath The request path without the response type. .json or .xml to be appended
     */
    public static void getAndVerifyApiSummary(HttpClient httpClient, String requestPath) {
        // Every exception, assertion errors included, is caught and rethrown as a single failure
        // carrying only its message.
        try {
            String configsApiJson = getAndParseResponse(httpClient,
                    requestPath, NO_REQUEST_PROPERTIES);

            JsonObject configsApiJsonObject = verifyJsonObjectResponse(configsApiJson);

            // count and method are read only to prove the fields exist and have the right types.
            // Their values are not used.
            long count =
                verifyJsonObjectFieldExistenceAndGetFieldContent(
                        configsApiJsonObject, "count").getAsLong();

            JsonArray configsPathArray =
                    verifyJsonObjectFieldExistenceAndGetFieldContent(
                            configsApiJsonObject, "list").getAsJsonArray();

            Iterator<JsonElement> configsPathArrayIterator =
                    configsPathArray.iterator();

            while (configsPathArrayIterator.hasNext()) {
                JsonObject configsPathJsonObject =
                        configsPathArrayIterator.next().getAsJsonObject();

                String path =
                        verifyJsonObjectFieldExistenceAndGetFieldContent(
                                configsPathJsonObject, "path").getAsString();

                JsonArray pathRequestArray =
                        verifyJsonObjectFieldExistenceAndGetFieldContent(
                                configsPathJsonObject, "requests")
                                .getAsJsonArray();

                Iterator<JsonElement> pathRequestArrayIterator =
                        pathRequestArray.iterator();

                while (pathRequestArrayIterator.hasNext()) {
                    JsonObject pathRequestJsonObject =
                            pathRequestArrayIterator.next().getAsJsonObject();

                    String method =
                            verifyJsonObjectFieldExistenceAndGetFieldContent(
                                    pathRequestJsonObject, "method")
                                    .getAsString();
                }
            }

            // Also verify JSON
            configsApiJson = getAndParseResponse(httpClient,
                    requestPath, JSON_REQUEST_PROPERTIES);
            configsApiJsonObject = verifyJsonObjectResponse(configsApiJson);

            // verify explicit json
            configsApiJson = getAndParseResponse(httpClient,
                    requestPath + ".json", NO_REQUEST_PROPERTIES);
            configsApiJsonObject = verifyJsonObjectResponse(configsApiJson);

            // Also verify XML
            String configsApiXml = getAndParseResponse(httpClient,
                    requestPath, XML_REQUEST_PROPERTIES);

            verifyXmlResponse(configsApiXml);

            // verify explicit xml
            configsApiXml = getAndParseResponse(httpClient,
                    requestPath + ".xml", NO_REQUEST_PROPERTIES);

            verifyXmlResponse(configsApiXml);
        } catch (Throwable e) {
            fail("API Summary failed. Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * This will take the specified request path and verify that calling it with an invalid version
     * fails. The requestPath must contain /v[number] to be used to generate the invalid requests.
     * @param httpClient     The HttpClient to call.
     * @param requestPath    The DMs request path to post to.
     * @throws IOException If websrv failed to respond nicely
     */
    public static void getInvalidVersion(HttpClient httpClient, String requestPath)
            throws IOException {
        // This requires the version to be the second path segment, as in "/api/v1/...". Splitting
        // "/api/v1/x" on "/" gives ["", "api", "v1", "x"], and index 2 with its first character
        // dropped is "1".
        String[] pathSegments = requestPath.split("/");
        String versionStr = pathSegments[2].substring(1);
        int version = Integer.parseInt(versionStr);

        // Three bad paths are tried. The first replaces the version digits with "vinvalidPath".
        // The next two use other version strings.
        for(int i = version; i < version + 3; i++) {
            try {
                String modifiedRequestPath;
                if(i == version) {
                    // replace substitutes every occurrence of the version digits in the path, not
                    // only those in the version segment.
                    modifiedRequestPath = requestPath.replace(Integer.toString(version), "vinvalidPath");
                }
                else {
                    // This is string concatenation, not addition. For version 1, i=2 gives "2100"
                    // and i=3 gives "3100".
                    modifiedRequestPath = requestPath.replace(Integer.toString(version), Integer.toString(i) + 100);
                }
                httpClient.requestAndRetry429("GET",
                        modifiedRequestPath,
                        "",
                        NO_REQUEST_PROPERTIES,
                        5,
                        1000);
                // Reaching this line means the request succeeded. fail throws AssertionError,
                // which the HttpStatusException handler below does not catch.
                fail("Expected request to retrieve invalid version: " + modifiedRequestPath + " to fail");
            } catch(HttpStatusException e) {
                int statusCode = e.getCode();
                // Only 400 and 403 are accepted as refusals of a bad version.
                if(statusCode != 400 && statusCode != 403) {
                    fail("Expected request to retrieve invalid version (/v" + version + ") "
                            + "to fail with status code 400 or 403, but it returned " + statusCode);
                }
                if(statusCode == 400) {
                    assertThat("Expected Unsupported version in message but was: " + e.getBody(),
                            containsString("Unsupported version:"));
                }
            }
        }
    }

    /**
     * Verify that the response appears to be correctly parsed.
     * @param result The Result. Unless it is a 204, it is verified as xml or json.
     */
    public static void verifyResultParsing(HttpResult result) {

        // A 204 carries no body, so there is nothing to check against a content type.
        if(result.getCode() == 204)
            return;

        List<String> contentTypes =
                result.getHeaderFields().get("Content-Type");

        if(contentTypes != null)
        {
            // The first Content-Type value naming json or xml decides the check. Values naming
            // neither fall through to the failure after this block.
            for(String contentType : contentTypes) {
                if (contentType.contains("json")) {
                    VersionedApiHelper.verifyJsonResponse(result.getResponse());
                    return;
                } else if (contentType.contains("xml")) {
                    VersionedApiHelper.verifyXmlResponse(result.getResponse());
                    return;
                }

            }
        }
        else {
            // fail throws, so the failure after this block is reached only when no listed type
            // matched. contentTypes
            // is then non-null.
            fail("No Content-Type in result.");
        }

        fail("The Content-Type was not able to be verified. First type is: "+
            contentTypes.get(0));
    }

    /**
     * Verify that the response string appears to be valid XML.
     * It verifies that every XML element is lowercase.
     * @param response The Xml string
     */
    public static void verifyXmlResponse(String response) {
        try {
            XMLInputFactory factory = XMLInputFactory.newInstance();
            // External entities are turned off, so parsing the response does not fetch anything
            // outside the string.
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader reader = factory.createXMLStreamReader(
                    new StringReader(response));

            // Only element names are checked for case. Attribute names and text are left alone.
            while (reader.hasNext()) {
                int event = reader.next();
                switch (event) {
                case XMLEvent.START_ELEMENT:
                    assertThat("Expect to be lowerCase: " + reader.getLocalName(), reader.getLocalName(),
                            equalTo(reader.getLocalName().toLowerCase()));

                    break;
                case XMLEvent.END_ELEMENT:
                    assertThat("Expect to be lowerCase: " + reader.getLocalName(), reader.getLocalName(),
                            equalTo(reader.getLocalName().toLowerCase()));
                    break;
                }
            }
        } catch (XMLStreamException e) {
            fail("The XML content was not a valid XML object \nException Message: " + e.getMessage()
                    + "\nXML Content: "+response);
        }
    }

    /**
     * Verify that the response string appears to be valid JSON.
     * It verifies that every JsonObject element is lowercase.
     * @param jsonString The JSON string
     * @returns The JsonElement for the response.
     */
    public static JsonElement verifyJsonResponse(String jsonString) {
        JsonElement responseJsonElement = parseJson(jsonString);

        if (responseJsonElement.isJsonObject()) {
            verifyJsonObjectNamesLowercase(
                    (JsonObject) responseJsonElement);
        } else if (responseJsonElement.isJsonArray()) {
            verifyJsonArrayItemsLowercase(
                    (JsonArray) responseJsonElement);
        } else {
            fail("Expected a Json object or array, but was " + responseJsonElement.getClass());
        }

        return responseJsonElement;
    }

    /**
     * Verify that the response string appears to be valid JSON object.
     * It verifies that every JsonObject element is lowercase.
     * @param jsonString The JSON string
     * @returns The JsonObject for the response.
     */
    public static JsonObject verifyJsonObjectResponse(String jsonString) {
        JsonObject responseJsonObject = null;
        JsonElement responseJsonElement = parseJson(jsonString);

        if (responseJsonElement.isJsonObject()) {
            responseJsonObject = (JsonObject) responseJsonElement;
            verifyJsonObjectNamesLowercase(
                    responseJsonObject);
        } else {
            fail("Expected a Json object, but was " + responseJsonElement.getClass());
        }

        return responseJsonObject;
    }

    /**
     * Parse the string as JSON. Fails if it is not valid JSON.
     * @param jsonString The JSON string
     * @returns The JsonElement for the response.
     */
    public static JsonElement parseJson(String jsonString) {
        JsonElement element = null;
        JsonParser jsonParser = new JsonParser();

        try
        {
            // Only syntax errors are caught. A null string or other parse exceptions propagate.
            element = jsonParser.parse(jsonString);
        }
        catch(JsonSyntaxException e)
        {
            fail("The string was not valid JSON \nException Message: "+e.getMessage()
                    + "\nJSON Content: " + jsonString);
        }

        // After fail this is reached only on success, so callers never see null from bad syntax.
        return element;
    }

    /**
     * Verify that all the JsonObject names are lowercase.
     * @param jsonObject
     */
    public static void verifyJsonObjectNamesLowercase(JsonObject jsonObject) {


        Set<Entry<String, JsonElement>> jsonMembers =
                jsonObject.entrySet();

        // Check each member
        for (Map.Entry<String, JsonElement> member : jsonMembers) {

            // Lowercase is checked recursively through nested objects and arrays, so every key at
            // every depth must be lowercase.
            assertThat("Expect to be lowerCase: "+member.getKey(),
                    member.getKey(), equalTo(member.getKey()
                            .toLowerCase()));

            if (member.getValue().isJsonObject()) {
                verifyJsonObjectNamesLowercase(
                        (JsonObject) member.getValue());
            } else if(member.getValue().isJsonArray()){
                verifyJsonArrayItemsLowercase(
                        (JsonArray) member.getValue());
            }
        }
    }

    /**
     * Verify that all the JsonObject names are lowercase.
     * @param jsonArray
     */
    public static void verifyJsonArrayItemsLowercase(JsonArray jsonArray) {

        for (JsonElement element : jsonArray)
        {
            if(element.isJsonArray()) {
                verifyJsonArrayItemsLowercase((JsonArray)element);
            } else if(element.isJsonObject())
            {
                verifyJsonObjectNamesLowercase((JsonObject)element);
            }
        }
    }

    /**
     * Perform a get request and continue iterating using the cursor to
     * verify that paged items can be retrieved. The request path will be
     * changed to page through the data. At least 5 requests are made, and
     * requests continue while a cursor is returned. Without a page size,
     * a page size of 1000 is expected.
     * @param requestPath The request path to use.
     * @throws IOException 
     * @throws HttpStatusException 
     */
    public static void getAndVerifyPagedJsonRequest(HttpClient httpClient,
            String requestPath, Map<String, String> requestProperties,
            int pageSize,
            String userFriendlyName,
            Function<JsonObject, String> verifyObject) throws IOException, HttpStatusException {
        // Perform several paged requests to ensure the entire list is
        // available
        String cursor = "";
        // The cursor and the expected next URI carry over from one page to the next. The first
        // request never has a cursor, so the next-URI check in the loop only applies from the second
        // page on.
        String nextUri = "";
        // This is the page size expected when none is given. A positive pageSize replaces it in the
        // loop, and that value holds for every later page.
        int expectSize = 1000;
        int iterations = 0;
        do {

            String request = requestPath;

            // The "?" is added only when there is a query. Without a size, the cursor is appended
            // as "?cursor=..." and must still equal the next_uri the server sent, exactly as a
            // string.
            if (pageSize > 0 || cursor.length() > 0) {
                request += "?";

                if (pageSize > 0) {
                    request += "size=" + pageSize;
                    expectSize = pageSize;
                }

                if (cursor.length() > 0) {
                    // For example, with requestPath "/v1/x", size 10 and cursor "abc", this builds
                    // "/v1/x?size=10&cursor=abc". That string must match next_uri character for
                    // character.
                    request += (pageSize > 0 ? "&" : "") + "cursor=" + cursor;

                    assertEquals("Expect nextUri to match request. nextUri="
                            + nextUri, request, nextUri);
                }
            }

            String configsApiJson = getAndParseResponse(httpClient,
                    request, requestProperties);

            JsonObject configsApiJsonObject =
                    verifyJsonObjectResponse(configsApiJson);

            // Verify the results
            @SuppressWarnings("unused")
            Set<String> ids = verifyList(configsApiJsonObject, null, userFriendlyName, verifyObject);

            // Check that count is correct for number of items and that
            // cursor and nextUri match if there are more pages found.
            JsonElement countElement = configsApiJsonObject.get("count");
            // A page may hold fewer items than the page size, but never more. The reported size
            // must equal the requested size on every page, including the last.
            assertTrue("Expect count to be <= " + expectSize + " count="
                    + countElement.getAsString(),
                    countElement.getAsInt() <= expectSize);

            JsonElement sizeElement = configsApiJsonObject.get("size");
            assertTrue("Expect size to be = " + expectSize + " size="
                    + sizeElement.getAsString(),
                    sizeElement.getAsInt() == expectSize);

            JsonElement cursorElement = configsApiJsonObject.get("cursor");

            // A missing cursor ends the paging. A present cursor requires a next_uri, which the
            // following request is checked against.
            if (cursorElement != null) {
                cursor = cursorElement.getAsString();
                JsonElement nextUriElement = configsApiJsonObject.get("next_uri");
                assertThat("Expect nextUri not null if cursor found. ", nextUriElement, is(not(nullValue())));
                nextUri = nextUriElement.getAsString();

            } else {
                cursor = "";
            }
            iterations++;
        }
        // At least five requests are always made, even once the cursor is gone. After that, paging
        // continues only while a cursor is returned. A server that always returns a cursor keeps
        // this loop running.
        while (cursor.length() > 0 ||
                iterations < 5);
    }

    /**
     * Perform a get request, parse the response as a JSON object and pass it
     * to the verify function.
     * @param requestPath The request path to use.
     * @throws IOException 
     * @throws HttpStatusException 
     */
    public static void getAndVerifyJsonObject(HttpClient httpClient,
            String requestPath, Map<String, String> requestProperties,
            Function<JsonObject, String> verifyObject) throws IOException, HttpStatusException {

        String configsApiJson = getAndParseResponse(httpClient,
                requestPath, requestProperties);

        JsonObject configsApiJsonObject =
                verifyJsonObjectResponse(configsApiJson);
        // The value returned by verifyObject is ignored. Only its own assertions matter.
        verifyObject.apply(configsApiJsonObject);
    }

    /**
     * Perform a get request and continue iterating using the cursor to
     * verify that paged items can be retrieved. The request path will be
     * changed to page through the data. At least 5 requests are made, and
     * requests continue while a cursor is returned. Without a page size,
     * a page size of 1000 is expected.
     * @param httpClient The HttpClient to call.
     * @param requestPath The request path to use.
     * @throws IOException 
     * @throws HttpStatusException 
     */
    public static void getAndVerifyPagedXmlRequest(HttpClient httpClient,
            String requestPath, Map<String, String> requestProperties,
            int pageSize) throws IOException, HttpStatusException {

        try {
            // Perform several paged requests to ensure the entire list is
            // available
            String cursor = "";
            String nextUri = "";
            // The XML paging follows the same rules as the JSON version, with a default size of
            // 1000 and at least five requests.
            int expectSize = 1000;
            int iterations = 0;
            do {

                String request = requestPath;

                if (pageSize > 0 || cursor.length() > 0) {
                    request += "?";

                    if (pageSize > 0) {
                        request += "size=" + pageSize;
                        expectSize = pageSize;
                    }

                    if (cursor.length() > 0) {
                        request += (pageSize > 0 ? "&" : "") + "cursor=" + cursor;

                        assertEquals("Expect nextUri to match request. nextUri="
                                + nextUri, request, nextUri);
                    }
                }

                String response = getAndParseResponse(httpClient,
                        request, requestProperties);

                final Document document = DocumentHelper.parseText(response);

                final Element rootElement = document.getRootElement();

                // elementText returns null when the element is absent, so parseInt then throws
                // instead of reporting a failed assertion.
                String countElementText = rootElement.elementText("count");
                assertTrue("Expect count to be <= " + expectSize + " count="
                        + countElementText,
                        Integer.parseInt(countElementText) <= expectSize);

                String sizeElementText = rootElement.elementText("size");
                assertTrue("Expect size to be = " + expectSize + " size="
                        + sizeElementText,
                        Integer.parseInt(sizeElementText) == expectSize);

                String cursorElementText = rootElement.elementText("cursor");

                // A cursor element makes next_uri mandatory. The next request string is compared
                // with it at the top of the loop.
                if (cursorElementText != null) {
                    cursor = cursorElementText;
                    nextUri = rootElement.elementText("next_uri");
                    assertThat("Expect nextUri not null if cursor found. ", nextUri, is(not(nullValue())));
                } else {
                    cursor = "";
                }
                iterations++;
            }
            while (cursor.length() > 0 ||
                    iterations < 5);
        } catch (final DocumentException e) {
            fail("Invalid XML reponse.");
        }
    }


    /**
     * Do a get to the requested path and verify the XML response.
     * @param requestPath The request path to get.
     * @throws IOException
     * @throws HttpStatusException
     */
    public static void getXml(HttpClient httpClient,
            String requestPath, Map<String, String> requestProperties) throws IOException, HttpStatusException {

        String response = getAndParseResponse(httpClient,
                requestPath, requestProperties);

        // Verify xml format is correct
        verifyXmlResponse(response);
    }

    /**
     * Verify the json list and return a set of unique ids. Failure occurs if list
     * is not correctly formatted, unexpected elements are included or not unique.
     *
     * @param configsApiJsonList The json list object to verify.
     * @param input The input string to verify exists in the list.
     * @return The set of unique ids.
     */
    public static Set<String> verifyList(JsonObject configsApiJsonList, String input, String userFriendlyId,
            Function<JsonObject, String> verifyObject) {
        Set<String> ids = new HashSet<>();

        JsonElement inputObject = null;
        // A null input skips content comparison entirely. The paging checks rely on this.
        if (input != null)
            inputObject = parseJson(input);

        long pathCount =
                verifyJsonObjectFieldExistenceAndGetFieldContent(
                        configsApiJsonList, "count").getAsLong();

        final JsonArray configsPathArray =
                verifyJsonObjectFieldExistenceAndGetFieldContent(
                        configsApiJsonList, "list").getAsJsonArray();

        Iterator<JsonElement> configsPathArrayIterator =
                configsPathArray.iterator();

        while (configsPathArrayIterator.hasNext()) {
            JsonObject configsPathJsonObject =
                    configsPathArrayIterator.next().getAsJsonObject();

            String id = verifyObject.apply(configsPathJsonObject);
            // verifyObject supplies the id. A duplicate id across the list fails the test, and a
            // null id counts once like any other value.
            boolean added = ids.add(id);
            assertThat("Expected unique id, but already in set: " + id, added, is(true));

            // Exact input verification if only one item was expected
            if (inputObject != null) {
                // With a single item, that item is compared with the input as a whole. With
                // several items, each returned item is matched by its userFriendlyId to an input
                // entry, and unmatched items are not compared.
                if(pathCount == 1) {
                    assertThat("Input must be included in output",
                            configsPathJsonObject.toString(),
                            sameJSONAs(inputObject.toString()).allowingExtraUnexpectedFields());
                }
                else {
                    // find treats the input as an array. For multiple items the posted content
                    // must be a JSON array of objects, each carrying the userFriendlyId field.
                    JsonObject inputElement = find(configsPathJsonObject, inputObject, userFriendlyId);
                    if(inputElement != null)
                        assertThat("Input must be included in output",
                            configsPathJsonObject.toString(),
                            sameJSONAs(inputElement.toString()).allowingExtraUnexpectedFields());
                }
            }
        }

        return ids;
    }


    /**
     * Verify the error list.
     * @param response The JSON response containing the error list.
     * @return The error message of the last item.
     */
    public static String verifyErrorList(String response) {

        // Only the message of the last list entry is returned. An empty list returns "".
        String error = "";

        JsonElement jsonResponse = parseJson(response);

        // Every entry must carry error_status, error_message and error_context, and error_context
        // must be an object.
        assertTrue("Expect response to be JsonObject", jsonResponse.isJsonObject());
        verifyJsonObjectFieldExistenceAndGetFieldContent((JsonObject)jsonResponse,
                "count").getAsLong();

        final JsonArray configsPathArray =
                verifyJsonObjectFieldExistenceAndGetFieldContent((JsonObject)jsonResponse,
                        "list").getAsJsonArray();

        Iterator<JsonElement> configsPathArrayIterator =
                configsPathArray.iterator();

        while (configsPathArrayIterator.hasNext()) {
            JsonObject configsPathJsonObject =
                    configsPathArrayIterator.next().getAsJsonObject();

            verifyJsonObjectFieldExistenceAndGetFieldContent(
                    configsPathJsonObject, "error_status").getAsLong();

            error = verifyJsonObjectFieldExistenceAndGetFieldContent(
                    configsPathJsonObject, "error_message").getAsString();

            verifyJsonObjectFieldExistenceAndGetFieldContent(
                    configsPathJsonObject, "error_context").getAsJsonObject();
        }

        return error;
    }

    public static JsonObject find(JsonObject item, JsonElement list, String userFriendlyName) {
        Iterator<JsonElement> inputIterator = list.getAsJsonArray().iterator();

        while (inputIterator.hasNext()) {
            JsonObject inputElement = (JsonObject) inputIterator.next();
            // This throws a NullPointerException when an input element lacks the field. A returned
            // item lacking it never matches.
            if (inputElement.get(userFriendlyName).equals(item.get(userFriendlyName)))
                return inputElement;
        }

        return null;
    }

    /**
     * Verify the Xml list and return a set of the ids found. Failure occurs if list
     * is not correctly formatted.
     * @param result The Xml string to convert and parse.
     * @param elementName The name of the list item elements.
     * @return The set of ids.
     */
    @SuppressWarnings("unchecked")
    public static Set<String> verifyXmlList(String result,
            String elementName) {
        Set<String> ids = new HashSet<>();

        final Element rootElement = parseXml(result);

        final Element count =
                rootElement.element("count");
        assertThat("Field count did not exist in the list: "+
                rootElement.asXML(), count, is(not(nullValue())));

        final Element list =
            rootElement.element("list");

        assertThat("Field list did not exist in the list: "+
                rootElement.asXML(), list, is(not(nullValue())));

        // assertThat already failed on a null list. This guard only avoids a NullPointerException
        // if that assertion changes.
        if(list != null)
        {
            Iterator<Element> iter = list.elementIterator(elementName);

            while (iter.hasNext()) {
                final Element item = iter.next();
                String id =
                        item.elementText("id");

                if(id != null) {
                    ids.add(id);

                }
            }
        }

        return ids;
    }

    /**
     * Parses an xml string into an XML document.
     * @param xmlString The Xml string to parse.
     * @returns rootElement The root element of the XML
     */
    public static Element parseXml(String xmlString) {
        Element rootElement = null;
        try {
            final Document document = DocumentHelper.parseText(xmlString);
            rootElement = document.getRootElement();
        }
        catch(DocumentException ex)
        {
            fail("Invalid XML string: "+xmlString);
        }

        // Reached only when parsing succeeded.
        return rootElement;
    }


    /**
     * Converts a Java Objec to JSON String.
     * @param resource Java POJO
     * @returns resource as JSON string
     * @throws IOException
     * @throws JsonMappingException
     * @throws JsonGenerationException
     */
    public static String convertObjToJson(Object resource) throws JsonGenerationException, JsonMappingException, IOException
    {
        String outputString = "";

        final ObjectMapper mapper =
            new ObjectMapper();
        Writer sw = new StringWriter();
        JsonGenerator jgen = mapper.
            getJsonFactory().createJsonGenerator(sw);

        // The stream write and the string write serialise the resource twice. Only the second
        // result is returned.
        SerializationConfig sc = mapper.copySerializationConfig();

        mapper.writeValue(jgen, resource, sc);

        outputString = mapper.writeValueAsString(resource);

        return outputString;
    }


    /**
     * Converts JSON string to a Java Object. If the JSON has a "schedule"
     * member, that member is converted.
     * @param value Json as a String
     * @returns the converted object
     */
    public static <T> T fromJsonToObject(String value, Class<T> type) {

        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonObject jObj = parser.parse(value).getAsJsonObject();
        // When a "schedule" member exists, only that member is converted and the rest of the
        // object is ignored. It must be an object, or the cast throws.
        if (jObj.has("schedule"))
            jObj = (JsonObject) jObj.get("schedule");
        // The type is built with type as both raw and owner type. Gson uses it to choose the
        // adapter.
        Type objType = $Gson$Types.newParameterizedTypeWithOwner(null, type,type);
        T object = gson.fromJson(jObj, objType);
        return  object;
    }

    /**
     * Converts the "list" member of a JSON string to a list of Java Objects.
     * @param value Json as a String
     * @returns the converted objects as a List<T>
     */
    public static <T> List<T> fromJsonToObjectList(String value, Class<T> type) {

        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        // A missing "list" gives null, and the loop then throws a NullPointerException.
        JsonArray jArray = (JsonArray) parser.parse(value).getAsJsonObject().get("list");
        Type objType = $Gson$Types.newParameterizedTypeWithOwner(null, type,type);
        List<T> listObject = new ArrayList<T>();
        for (JsonElement obj : jArray) {
            T object = gson.fromJson( obj, objType);
            listObject.add(object);
        }
        return listObject;
    }

    /**
     * Do a method with the specified content. Verify that a 405 is
     * returned with the expected message.
     * @param httpClient     The HttpClient to call.
     * @param method         The method to use.
     * @param requestPath    The request path to post to.
     * @param requestContent The request data for the operation
     * @param message        The message that should be in the error text.
     * @throws IOException If websrv failed to respond nicely
     */
    public static void invalidMethodRequest(HttpClient httpClient, String method,
            String requestPath, String requestContent, String message) throws IOException {

        int responseCode = 0;

        try {
            HttpResult result = httpClient.requestAndRetry429(method,
                    requestPath,
                    requestContent,
                    NO_REQUEST_PROPERTIES,
                    5,
                    1000);
            responseCode = result.getCode();
        } catch (HttpStatusException e) {
            responseCode = e.getCode();
            // Only a thrown 405 counts as success. A normal result or any other code falls through
            // to the failure below, which reports the code received.
            if (e.getCode() == 405) {
                String error = e.getBody();
                assertTrue("expect reply to contain '" + message + "' message: " + error,
                        error.contains(message));
                return;
            }
        }

        fail(method + " to " + requestPath + " expected a 405 Error. Received: " + responseCode);
    }

    /**
     * Do a method with the specified content. Verify that a 404 is
     * returned. The message is a partial match.
     * @param httpClient     The HttpClient to call.
     * @param method         The method to use.
     * @param requestPath    The request path to post to.
     * @param requestContent The request data for the operation
     * @param message        The message that should be in the error text.
     * @throws IOException If websrv failed to respond nicely
     */
    public static void invalidIdRequest(HttpClient httpClient, String method,
            String requestPath, String requestContent, String message) throws IOException {

        int responseCode = 0;

        try {
            HttpResult result = httpClient.requestAndRetry429(method,
                    requestPath,
                    requestContent,
                    NO_REQUEST_PROPERTIES,
                    5,
                    1000);
            responseCode = result.getCode();
        } catch (HttpStatusException e) {
            responseCode = e.getCode();
            // Only a thrown 404 counts. The message check is a substring match on the raw body.
            if (e.getCode() == 404) {
                String error = e.getBody();
                assertTrue("expect reply to contain '" + message + "' message: " + error,
                        error.contains(message));
                return;
            }
        }

        fail(method + " to " + requestPath + " expected a 404 Error. Received: " + responseCode);
    }

}

/*
 * Calls a "users" web service through one URI builder factory, built from the base URI, "users"
 * and a "v"-prefixed version, and one shared AsyncHttpClient. Each public call builds a URI under
 * inventory/, unlock/, external_auth/ or bulk, then either parses the UTF-8 body into
 * UsersResource objects or pages, or returns it raw. Reads go through private getInventory and
 * getUserFromInventory, which parse with ObjectMappers set up with mixins. Writes serialize users
 * with getObjectMapper, which drops null fields, and most of them check the status before parsing.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilder;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.UsersResource;
import com.pelviza.client.resource.jackson.PageMixin;
import com.pelviza.client.resource.jackson.UsersResourceMixin;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.message.BasicHeader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UsersWsClient {

    private static Logger log = LoggerFactory.getLogger(UsersWsClient.class);

    /**
     * Set once in the constructor; each request calls newBuilder on it, so parameters from one
     * call never carry over to the next.
     */
    private CustomURIBuilderFactory uriBuilderFactory = null;
    private AsyncHttpClient httpClient = null;
    private static final String VERSION_PREFIX = "v";

    public UsersWsClient(AsyncHttpClient http, URI devCloudURI, String version) {
        this.uriBuilderFactory = UriUtils.getWsUri(devCloudURI, "users", VERSION_PREFIX + version);
        this.httpClient = http;

    }

    /**
     * Fetches the unfiltered inventory listing through the private getInventory.
     */
    public Page<UsersResource> getUsers() {
        return getInventory(getURI());
    }

    /**
     * Reads one user at "inventory/" plus the username, with the name appended to the path exactly
     * as given.
     */
    public UsersResource getUserByUsername(String username) {
        return getUserFromInventory(getURI(username));
    }

    public Page<UsersResource> query(String query, String orderBy) {
        CustomURIBuilder customURIBuilder = uriBuilderFactory.newBuilder().appendToPath("inventory/");
        // query is added without a null check, unlike orderBy, which is left out when null.
        customURIBuilder.addParameter("query", query);
        if (orderBy != null) {
            customURIBuilder.addParameter("orderby", orderBy);
        }
        URI url = customURIBuilder.build();
        return getInventory(url);
    }

    public Page<UsersResource> query(String query) {
        return query(query, null);
    }

    /**
     * Serializes the user with the NON_NULL mapper, so unset fields are omitted, then posts it
     * through the string form of create.
     */
    public Page<UsersResource> create(UsersResource user) throws IOException {
        return create(toJson(user), null);
    }

    public UsersResource update(String username, UsersResource user) throws IOException {
        String json = toJson(user);
        // The lone null argument becomes a null header array, which the header-logging loop in
        // update skips.
        return update(username, json, null);
    }

    /**
     * Unlike update, this sends the caller's Accept header and returns the raw reply text without
     * parsing it.
     */
    public String updateUser(String username, String content, String acceptHeader) throws IOException {
        URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory/" + username).build();
        SimpleHttpResponse response = httpClient.put(uri, content, new BasicHeader("Accept", acceptHeader));
        int status = response.getStatusCode();
        if (status >= 300) {
            throw new BadStatusException("A status of " + status + " was received from the server",
                    status, response.getEntity());
        }
        return IOUtils.toString(response.getContent(), "UTF-8");
    }

    /**
     * The whole list is serialized as one JSON array and sent in a single POST; the reply is
     * parsed as one page.
     */
    public Page<UsersResource> createList(List<UsersResource> users) throws IOException {
        ObjectMapper mapper = getObjectMapper();
        String json = mapper.writeValueAsString(users);
        return create(json, null);
    }


    /**
     * When ref is given, it receives the raw response body before parsing, so the caller keeps the
     * text even if parsing then fails.
     */
    public Page<UsersResource> create(String content, AtomicReference<String> ref) throws IOException {
        URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory").build();
        SimpleHttpResponse response = httpClient.post(uri, content);
        int status = response.getStatusCode();
        if (status >= 300) {
            throw new BadStatusException("A status of " + status + " was received from the server",
                    status, response.getEntity());
        }
        String s = IOUtils.toString(response.getContent(), "UTF-8");
        if (ref != null) {
            ref.set(s);
        }
        return convertPageJsonToObj(s);
    }

    public UsersResource update(String username, String content, Header... headers) throws IOException {
        // Any headers are passed through to the PUT unchanged.
        URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory/" + username).build();
        // Headers are logged at info level one by one, by name only.
        if (headers != null && headers.length > 0) {
            for (Header h : Arrays.asList(headers)) {
                log.info("User update: Header {}", h.getName());
            }
        }
        SimpleHttpResponse response = httpClient.put(uri, content, headers);
        int status = response.getStatusCode();
        if (status >= 300) {
            throw new BadStatusException("A status of " + status + " was received from the server",
                    status, response.getEntity());
        }
        String s = IOUtils.toString(response.getContent(), "UTF-8");
        // The reply is parsed as a single UsersResource using the UsersResource mixin.
        return convertJsonUpdateToObj(s);
    }

    public String unlock(String username) throws IOException {
        // Sends a PUT with an empty body to "unlock/" plus the username and returns the reply
        // text.
        URI uri = uriBuilderFactory.newBuilder().appendToPath("unlock/" + username).build();
        SimpleHttpResponse response = httpClient.put(uri, "");
        int status = response.getStatusCode();
        if (status >= 300) {
            throw new BadStatusException("A status of " + status + " was received from the server",
                    status, response.getEntity());
        }
        return IOUtils.toString(response.getContent(), "UTF-8");
    }

    /**
     * Delete request
     * @param username
     * @return
     */
    public HttpResponse delete(String username) {
        // The underlying HttpResponse is returned as is, and checking its status is left to the
        // caller.
        return  httpClient.delete(uriBuilderFactory.newBuilder()
                .appendToPath("inventory/" + username).build()).getHttpResponse();
    }

    /**
     * Get the users external auth attributes
     * @param username
     * @return
     * @throws IOException
     */
    public Map<String, String> getExternalAuth(String username) throws IOException {
        // The username is added as its own path segment by a second appendToPath call.
        URI uri = uriBuilderFactory.newBuilder().appendToPath("external_auth/").appendToPath(username).build();
        SimpleHttpResponse resp = httpClient.get(uri);

        String body = IOUtils.toString(resp.getContent(), "UTF-8");
        // The body is parsed into a plain map of attribute names to values.
        Map<String, String> respObj = new ObjectMapper().readValue(body, Map.class);
        return respObj;
    }

    /*

        Private Helpers

     */

    /**
     * Sends a GET request to the users inventory endpoint and retrieves a page response.
     *
     * @return users inventory
     */
    private Page<UsersResource> getInventory(URI uri) {
        // A BadStatusException is logged with the URI and message and rethrown unchanged. Any
        // other IOException becomes a RuntimeException, so the public callers declare no checked
        // exception.
        Page<UsersResource> results = null;
        try {
            SimpleHttpResponse response = httpClient.get(uri);
            results = convertInventoryJsonToObj(response.getContent());
            return results;
        } catch (BadStatusException e) {
            log.error("Unable to get users for this uri: {}. {}", uri.toString(), e.getMessage());
            throw e;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the same error handling as getInventory, but parses the body as a single user.
     */
    private UsersResource getUserFromInventory(URI uri) {
        UsersResource result = null;
        try {
            SimpleHttpResponse response = httpClient.get(uri);
            result = convertUserJsonToObj(response.getContent());
            return result;
        } catch (BadStatusException e) {
            log.error("Unable to get users for this uri: {}. {}", uri.toString(), e.getMessage());
            throw e;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private UsersResource convertJsonUpdateToObj(String content) throws IOException {
        // The whole response body is logged at info level before it is parsed.
        log.info(content);
        UsersResource user = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            // The mixin supplies the Jackson mapping used for UsersResource.
            mapper.addMixIn(UsersResource.class, UsersResourceMixin.class);
            mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true);
            user = mapper.readValue(content, UsersResource.class);
            return user;
        } catch (JsonParseException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        } catch (JsonMappingException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        }
    }

    private Page<UsersResource> convertPageJsonToObj(String content) throws IOException {
        log.info(content);
        Page<UsersResource> page = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            // Mixins are added for both Page and UsersResource, because the page wraps a list of
            // users.
            mapper.addMixIn(Page.class, PageMixin.class);
            mapper.addMixIn(UsersResource.class, UsersResourceMixin.class);
            mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true);
            // The TypeReference keeps the generic element type, so the page items come back as
            // UsersResource.
            page = mapper.readValue(content, new TypeReference<Page<UsersResource>>() {});
            return page;
        } catch (JsonParseException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        } catch (JsonMappingException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        }
    }

    private UsersResource convertUserJsonToObj(String content) throws IOException {
        log.info(content);
        UsersResource user = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            mapper.addMixIn(UsersResource.class, UsersResourceMixin.class);
            mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true);
            user = mapper.readValue(content, new TypeReference<UsersResource>() {});
            return user;
        } catch (JsonParseException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        } catch (JsonMappingException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        }
    }


    /**
     * Convert the inventory response to a page of {@link UsersResource}s
     *
     * @param responseContent
     * @return
     * @throws IOException
     */
    private Page<UsersResource> convertInventoryJsonToObj(InputStream responseContent) throws IOException {
        // The stream is drained into a UTF-8 string and handed to the string parser.
        String s = IOUtils.toString(responseContent, "UTF-8");
        return convertPageJsonToObj(s);
    }

    /**
     * Overloads the String version by parameter type: it reads the stream first, then delegates.
     */
    private UsersResource convertUserJsonToObj(InputStream responseContent) throws IOException {
        String s = IOUtils.toString(responseContent, "UTF-8");
        return convertUserJsonToObj(s);
    }


    /**
     * Outputs the users inventory endpoint
     *
     * @return URI users inventory endpoint
     */
    private URI getURI() {
        // The listing URI keeps the trailing slash on "inventory/".
        return uriBuilderFactory.newBuilder().appendToPath("inventory/").build();
    }

    private URI getURI(String username) {
        return uriBuilderFactory.newBuilder().appendToPath("inventory/" + username).build();
    }

    /**
     * Resolves to "inventory/current" through getURI.
     */
    private URI getCurrentUserURI() {
        return getURI("current");
    }

    /**
     * Used for writing: the mixin sets the field mapping, and NON_NULL inclusion leaves out any
     * field that is null on the resource.
     */
    private ObjectMapper getObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.addMixIn(UsersResource.class, UsersResourceMixin.class);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        return mapper;
    }

    /**
     * Bulk get
     */
    public String bulkGet() throws URISyntaxException, IOException {
        // Asks for the bulk endpoint with no query and no ordering.
        return bulkGet(null, null);
    }

    public String bulkGet(String query, String orderby) throws URISyntaxException, IOException {
        // The whole body is read as a UTF-8 string and returned unparsed.
        SimpleHttpResponse response = requestBulkGet(query, orderby);
        return IOUtils.toString(response.getContent(), "UTF-8");
    }

    public SimpleHttpResponse requestBulkGet(String query, String orderby) throws URISyntaxException {
        // query and orderby are added only when non-null; the built URI is then handed to the URI
        // overload.
        URIBuilder b = uriBuilderFactory.newBuilder().appendToPath("bulk");
        if (query != null) {
            b.addParameter("query", query);
        }
        if (orderby != null) {
            b.addParameter("orderby", orderby);
        }
        SimpleHttpResponse response = requestBulkGet(b.build());
        return response;
    }

    /**
     * Passing a null URI makes the URI overload build the plain bulk endpoint.
     */
    public SimpleHttpResponse requestBulkGet() throws URISyntaxException {
        return requestBulkGet(null);
    }

    public SimpleHttpResponse requestBulkGet(URI uri) throws URISyntaxException {
        // A null uri is replaced by the bulk URI with no parameters; a given uri is used exactly
        // as passed.
        if (uri == null) {
            URIBuilder b = uriBuilderFactory.newBuilder().appendToPath("bulk");
            uri = b.build();
        }
        return httpClient.get(uri);
    }

    /**
     * Uses the same NON_NULL mapper as create and createList, so the output matches what those
     * methods send.
     */
    public String toJson(UsersResource user) throws JsonProcessingException {
        ObjectMapper mapper = getObjectMapper();
        return mapper.writeValueAsString(user);
    }


}

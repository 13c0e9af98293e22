package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilder;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.SettingsResource;
import com.pelviza.client.resource.jackson.ListPageMixin;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.concurrent.Future;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.concurrent.FutureCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Settings web services client.
 *
 */
public class SettingsWsClient {

	private static Logger log = LoggerFactory.getLogger(SettingsWsClient.class);
	private CustomURIBuilderFactory uriBuilderFactory = null;
	private AsyncHttpClient httpClient = null;

    private final static String VERSION_PREFIX = "v";

    /**
     * Basic constructor allowing you to specify the http client and
     * device cloud url.
     *
     * @param http
     *            the {@link AsyncHttpClient} used to communicate with the device
     *            cloud
     * @param devCloudURI
     *            the URI to the device cloud api
     * @param version
     *            Cloud API version to target for requests on this object
     */
    public SettingsWsClient(AsyncHttpClient http, URI devCloudURI, String version) {
        // The path segment is the prefix plus the caller's version, so a version of "1" targets
        // "v1"; a null version yields "vnull" rather than failing here.
        uriBuilderFactory = UriUtils.getWsUri(devCloudURI, "settings", (VERSION_PREFIX + version));
        httpClient = http;
    }


	/**
	 * Send a PUT call to the Settings server to make a settings
	 *
	 * @param setting - Key=Value Setting
	 * @throws IOException
	 */
	public String update(SettingsResource setting) throws IOException{
        ObjectMapper mapper = new ObjectMapper();
        String json = mapper.writeValueAsString(setting);
        return update(setting.getName(), json, null);
	}

    /**
     * Send a PUT call to the Settings server to make a settings
     *
     * @param setting - Key=Value Setting
     * @param queryParam - A single name value pair added to the request
     * @throws IOException
     */
    public String update(SettingsResource setting, NameValuePair queryParam) throws IOException{
        ObjectMapper mapper = new ObjectMapper();
        String json = mapper.writeValueAsString(setting);
        URI url = this.getURIFromNameQueryParam(setting.getName(), queryParam);
        return update(setting.getName(), json, url);
    }

    /**
     * Send a PUT call to the Settings server to make a settings
     *
     * @param name - Fully qualified path and name of setting
     * @param value - Value of the setting
     * @throws IOException
     */
    public String update(String name, String value) throws IOException{
        // Name and value are escaped before being placed in the hand-built JSON so quotes,
        // backslashes and control characters cannot break the body. The value is always sent as a
        // JSON string, even if it looks like a number or boolean.
        String payload = String.format("{\n  \"name\" : \"%s\",\n  \"value\" : \"%s\"\n}", escapeJson(name), escapeJson(value));
        return update(name, payload, null);
    }


    /**
	 * Send a PUT call to the Settings server to make a settings
	 *
	 * @param name - Fully qualified path and name of setting
	 * @param payload - JSON body of the request
	 * @param url - Target URI, or null to build it from the name
	 * @throws IOException
	 */
    public String update(String name, String payload, URI url) throws IOException{
        // Build url
        if (url == null) {
            // When no URI is given, the setting name is appended to the path unencoded by this
            // code; slashes in the name become extra path segments.
            url = uriBuilderFactory.newBuilder().appendToPath("inventory/" + name)
                    .build();
        }

        SimpleHttpResponse response = null;

        // Send request
        try {
            response = httpClient.put(url, payload);
            int status = response.getStatusCode();
            // Any status of 300 or above, redirects included, is treated as a failure and reported
            // with the response entity attached.
            if (status >= HttpStatus.SC_MULTIPLE_CHOICES) {
                throw new BadStatusException("A status of " + status + " was received from the server", status, response.getEntity());
            }
        } catch (Exception e) {
            // The exception is only logged at info level and then rethrown unchanged, so callers
            // still see the original type.
            log.info(e.getMessage());
            throw e;
        }

        // The body is read only after the status check has passed, so the returned string is
        // always a success response body.
        return IOUtils.toString(response.getContent(), "UTF-8");
    }

    /**
     * Escapes a value for embedding inside a JSON string literal.
     */
    private static String escapeJson(String value) {
        // String.valueOf turns a null argument into the text "null", so a null name or value is
        // sent as the string "null" instead of raising an exception.
        return new String(JsonStringEncoder.getInstance().quoteAsString(String.valueOf(value)));
    }

	/**
	 * Send GET call to Settings server to retrieve settings
	 * @param name - name of the Setting object
	 *
	 * @return the {@link SettingsResource} object.
	 */
	public SettingsResource getSetting(String name){
        return getSetting(name, null);
	}

    /**
     * Send GET call to Settings server to retrieve settings
     * @param name - name of the Setting object
     * @param queryParam Query value to pass as a single NameValuePair i.e type=List
     *
     * @return the {@link SettingsResource} object.
     */
    public SettingsResource getSetting(String name, NameValuePair queryParam){
        // A null or empty name is rejected, because otherwise the request would hit the inventory
        // listing rather than a single setting.
        if(Strings.isNullOrEmpty(name)){
            throw new DeviceCloudClientException("Must provide a valid setting name");
        }
        URI uri = this.getURIFromNameQueryParam(name, queryParam);
        SimpleHttpResponse response = httpClient.get(uri);
        int status = response.getStatusCode();
        // Any status of 400 or above is turned into an exception here, so an error body is never
        // parsed as a setting.
        if (status >= HttpStatus.SC_BAD_REQUEST){
                throw new BadStatusException("A status of " + status + " was received from the server", status, response.getEntity());
        }
        SettingsResource results = convertJsonToMetaObj(response.getContent(), SettingsResource.class);
        return results;
    }


	/**
	 * Send GET call to Settings server to retrieve all settings
	 *
	 * @return {@link Page} of {@link SettingsResource} objects.
	 */
	public Page<SettingsResource> getSettings() {
		return getInventory(null, null);
	}

	/**
	 * Send GET call to Settings server to retrieve all settings
	 *
	 * @param size - Page size
	 *
	 * @return {@link Page} of {@link SettingsResource} objects.
	 */
	public Page<SettingsResource> getSettings(int size) {
		// The size is passed as text, so getSettings(25) adds "size=25" to the query.
		return getInventory(null, String.valueOf(size));
	}

	/**
	 * Send GET call to Settings server to retrieve all settings
	 *
	 * @param cursor - initial cursor
	 * @param size - size of page
	 *
	 * @return {@link Page} of {@link SettingsResource} objects.
	 */
	public Page<SettingsResource> getSettings(String cursor, int size) {
		return getInventory(cursor, String.valueOf(size));
	}

	/**
	 * Send GET call to Settings server to retrieve all settings
	 *
	 * @param query - NameValuePair of a query from the user
	 *
	 * @return {@link Page} of {@link SettingsResource} objects.
	 */
	public Page<SettingsResource> getSettings(NameValuePair query) {
		return query(query);
	}

    /**
     * Execute a query against settings inventory.
     *
     * @param query
     *            Query value to pass as a single NameValuePair i.e purpose=List
     * @return {@link Page} of {@link SettingsResource} objects
     */
    public Page<SettingsResource> query(NameValuePair query) {
        CustomURIBuilder customURIBuilder = uriBuilderFactory.newBuilder().appendToPath("inventory/");
        // The query pair is required; a null argument fails when its name is read, unlike
        // getSetting, which accepts a null pair.
        customURIBuilder.addParameter(query.getName(), query.getValue());

        URI url = customURIBuilder.build();

        return getInventory(url);
    }


    /**
     * Builds a HttpDelete and sends to server.
     *
     * @param name
     */
    public HttpResponse deleteSetting(String name) {
        URI url = this.getURIFromName(name);
        return httpClient.delete(url).getHttpResponse();
    }

    /**
     * Builds a HttpDelete and sends to server.
     *
     * @param name
     * @param queryParam
     */
    public HttpResponse deleteSetting(String name, NameValuePair queryParam) {
        URI url = this.getURIFromNameQueryParam(name, queryParam);
        return httpClient.delete(url).getHttpResponse();
    }

	/**
	 * Send GET call to get a list of all settings.
	 * @param cursor
	 * @param size
	 * @return {@link Page} of {@link SettingsResource} objects
	 */
    private Page<SettingsResource> getInventory(String cursor, String size) {
        // Null cursor and size are both allowed and simply leave that parameter out of the URI.
        return getInventory(getURIFromCursorSize(cursor, size));
    }

    /**
     * Send GET call to get a list of all settings.
     * @param uri The URI to connect to
     * @return {@link Page} of {@link SettingsResource} objects
     */
    private Page<SettingsResource> getInventory(URI uri){

        Page<SettingsResource> results = null;
        try {
            SimpleHttpResponse response = httpClient.get(uri);
            results = convertJsonToObj(response.getContent());
        } catch(BadStatusException e){
            // A bad status is logged and swallowed, so callers receive null rather than an
            // exception and must check for it.
            log.error("Unable to get settings for this uri: {}. {}", uri.toString(), e.getMessage());
        } catch (IOException e) {
            // Read failures are printed, not rethrown, and also lead to a null result.
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Creates a HttpGet, sends to callback
     *
     * @param cursor
     * @param size
     * @param callback
     * @return
     */
    private Future<HttpResponse> getInventoryAsync(String cursor, String size,
                                                   FutureCallback<HttpResponse> callback) {
        URI uri = this.getURIFromCursorSize(cursor, size);
        return httpClient.getAsync(uri, callback);
    }

    /**
     * @return the httpClient
     */
    public AsyncHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * @return the uriBuilderFactory
     */
    public CustomURIBuilderFactory getUriBuilderFactory() {
        return uriBuilderFactory;
    }

    /**
     * Read response json and convert to {@link SettingsResource} objects.
     *
     * @param content
     *            The response json.
     * @return {@link Page} of {@link SettingsResource} objects
     * @throws IOException
     */
    private Page<SettingsResource> convertJsonToObj(String content)
            throws IOException {
        Page<SettingsResource> page = null;
        ObjectMapper objectMapper;
        try {
            objectMapper = new ObjectMapper();
            // ListPageMixin adapts how a Page is read from the settings JSON; without it the
            // generic Page would not map the list response.
            objectMapper.addMixInAnnotations(Page.class, ListPageMixin.class);
            page = objectMapper.readValue(
                    content,
                    new TypeReference<Page<SettingsResource>>() {
                    });

            // Both parse and mapping errors are wrapped in the same unchecked
            // DeviceCloudClientException, so the declared IOException is not thrown from here.
            return page;
        } catch (JsonParseException e) {
            throw new DeviceCloudClientException(
                    "Problem parsing json response", e);
        } catch (JsonMappingException e) {
            throw new DeviceCloudClientException(
                    "Problem parsing json response", e);
        } catch (IOException e) {
            throw new DeviceCloudClientException(
                    "Problem parsing json response", e);
        }
    }

    /**
     * Read response json and convert to {@link SettingsResource} objects.
     *
     * @param responseContent
     *            The inputStream from which to read the response.
     * @return {@link Page} of {@link SettingsResource} objects
     * @throws IOException
     */
    private Page<SettingsResource> convertJsonToObj(InputStream responseContent)
            throws IOException {
        // The whole stream is read into memory first so it can be handed to the string-based
        // parser.
        String s = IOUtils.toString(responseContent, "UTF-8");
        return convertJsonToObj(s);
    }

    /**
     * Read response json and convert to a {@link SettingsResource} object.
     *
     * @param responseContent
     *            The inputStream from which to read the response.
     * @param objType
     *            The type to read.
     * @return the {@link SettingsResource} object
     */
    private SettingsResource convertJsonToMetaObj(InputStream responseContent,
                                                  Class<SettingsResource> objType) {
        SettingsResource page = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            // No mixin is registered here because a single setting is read directly, not as a
            // Page.
            page = mapper.readValue(responseContent, objType);
            return page;
        } catch (JsonParseException e) {
            throw new DeviceCloudClientException(
                    "Problem parsing json response", e);
        } catch (JsonMappingException e) {
            throw new DeviceCloudClientException(
                    "Problem parsing json response", e);
        } catch (IOException e) {
            throw new DeviceCloudClientException(
                    "Problem parsing json response", e);
        }
    }

    /**
     * Create a URI to the Settings server based on cursor and size
     * parameters.
     *
     * @param cursor
     *            Should contain the value of 'nextCursor' from a previous
     *            request
     * @param size
     *            The max size of the response.
     * @return
     */
    private URI getURIFromCursorSize(String cursor, String size) {

        CustomURIBuilder customURIBuilder = uriBuilderFactory.newBuilder().appendToPath("inventory/");
        if (cursor != null) {
            // The cursor should be the nextCursor value from the previous page; the first page is
            // fetched without one.
            customURIBuilder.addParameter("cursor", cursor);
        }
        if (size != null) {
            customURIBuilder.addParameter("size", size);
        }

        return customURIBuilder.build();
    }

    /**
     * Create a URI to the Settings Web Service based on the setting path.
     *
     * @param name
     *            Fully qualified name and directory of the setting
     * @return
     */
    private URI getURIFromName(String name) {
        return this.getURIFromNameQueryParam(name, null);
    }

    /**
     * Create a URI to the Settings Web Service based on the setting path.
     *
     * @param name       Fully qualified name and directory of the setting
     * @param queryParam A single name value pair
     * @return
     */
    private URI getURIFromNameQueryParam(String name, NameValuePair queryParam) {
        CustomURIBuilder customURIBuilder = uriBuilderFactory.newBuilder().appendToPath("inventory/");
        // A null name leaves the path at "inventory/", which addresses the whole collection.
        if (name != null) {
            customURIBuilder.appendToPath(name);
        }
        if (queryParam != null) {
            customURIBuilder.addParameter(queryParam.getName(), queryParam.getValue());
        }

        return customURIBuilder.build();
    }

}

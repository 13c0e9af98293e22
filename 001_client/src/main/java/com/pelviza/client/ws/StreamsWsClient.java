/*
 * Client for the stream web service found under the device cloud URI at resource "streams" with a
 * "v"-prefixed version. Most public methods take a fresh builder from the shared factory, append a
 * path under "inventory", "history", "rollups" or "bulk", and call the AsyncHttpClient
 * synchronously. Each JSON reply is read with a Jackson 1 mapper from getObjectMapper, which adds
 * mixins for Page and Geoposition and leaves out null properties when writing. The bulk methods
 * return the raw response and the XML methods return the body text. Errors while forming a URI or
 * parsing JSON are rethrown as DeviceCloudClientException. The only state is the two fields set by
 * the constructor.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.DataPointRollupResource;
import com.pelviza.client.resource.Geoposition;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.StreamsHistoryResource;
import com.pelviza.client.resource.StreamsResource;
import com.pelviza.client.resource.jackson.GeopositionMixIn;
import com.pelviza.client.resource.jackson.PageMixin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Device Cloud Stream Web Services client.
 *
 */
public class StreamsWsClient {
    /**
     * An instance field rather than static, so each client object looks up its own logger
     * reference.
     */
    Logger log = LoggerFactory.getLogger(StreamsWsClient.class);
    private CustomURIBuilderFactory uriBuilderFactory = null;
    private AsyncHttpClient httpClient = null;

    private final static String VERSION_PREFIX = "v";

    /**
     * Basic constructor allowing you to specify the http client and device
     * cloud url.
     *
     * @param http
     *            the {@link AsyncHttpClient} used to communicate with the device
     *            cloud
     * @param devCloudURI
     *            the URI to the device cloud api
     * @param version
     *            Cloud API version to target for requests on this object
     */
    public StreamsWsClient(AsyncHttpClient http, URI devCloudURI, String version) {
        // For version "1" the segment passed is "v1"; UriUtils combines it with the device cloud
        // URI and "streams".
        uriBuilderFactory = UriUtils.getWsUri(devCloudURI, "streams", (VERSION_PREFIX + version));
        httpClient = http;
    }

    /**
     * Gets the half-interval count rollups of a stream
     *
     * @param streamId
     * @return
     * @throws URISyntaxException
     */
    public Page<DataPointRollupResource> getRollup(String streamId) throws URISyntaxException {
        // The interval and method are fixed at "half" and "count"; only the stream id varies. The
        // id is joined to the path as given, and URISyntaxException is passed on to the caller
        // rather than wrapped.
        URI uri = uriBuilderFactory.newBuilder().appendToPath("rollups/" + streamId)
                .addParameter(
                        "interval", 
                        "half"
                )
                .addParameter(
                        "method", 
                        "count"
                )
                .build()
                ;
        
        SimpleHttpResponse response = httpClient.get(uri);

        return convertRollupsJson(response.getContent());
    }

    /**
     * Serializes with the null-omitting mapper and then delegates. An IOException from
     * serializing, or from create(String), becomes a DeviceCloudClientException.
     */
    public Page<StreamsResource> create(StreamsResource stream) {
        ObjectMapper mapper = getObjectMapper();
        try {
            String json = mapper.writeValueAsString(stream);
            return create(json);
        } catch (IOException e) {
            throw new DeviceCloudClientException("Failure to process json", e);
        }
    }

    /**
     * Same pattern as create: serialize, delegate, and wrap any IOException.
     */
    public StreamsResource update(String id, StreamsResource stream) {
        ObjectMapper mapper = getObjectMapper();
        try {
            String json = mapper.writeValueAsString(stream);
            return update(id, json);
        } catch (IOException e) {
            throw new DeviceCloudClientException("Failure to process json", e);
        }
    }

    /**
     * A POST to "inventory" with the JSON body. The reply is parsed as a Page of streams, not as a
     * single stream.
     */
    public Page<StreamsResource> create(String content) throws IOException {
        URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory").build();
        SimpleHttpResponse response = httpClient.post(uri, content);

        return convertStreamsJson(response.getContent());
    }

    /**
     * A PUT to "inventory/" plus the id. The reply is parsed as one StreamsResource.
     */
    public StreamsResource update(String id, String content) throws IOException {
        URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory/" + id)
                .build();
        SimpleHttpResponse response = httpClient.put(uri, content);

        return convertStreamJson(response.getContent());
    }

    public CustomURIBuilderFactory getUriBuilderFactory() {
        return uriBuilderFactory;
    }

    public AsyncHttpClient getHttpClient() {
        return httpClient;
    }

    
    
    
    /**
     * Delegates to get(URI), which turns a BadStatusException into a logged error and a null
     * result.
     */
    public StreamsResource get(String stream) {
        URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory/" + stream).build();
        return get(uri);
    }

    /**
     * The JSON is posted as given to "history/", and the reply body comes back as a string without
     * parsing; addHistory instead serializes objects and parses the reply.
     */
    public String postHistory(String json) {
        URI uri = uriBuilderFactory.newBuilder().appendToPath("history/").build();
        return post(uri, json);
    }
    
    /**
     * An IOException while reading the body is rethrown as a BadStatusException with status 500
     * and no entity, so that status comes from this client and not from the server.
     */
    protected String post(URI uri, String json) {
        try{
        SimpleHttpResponse x = httpClient.post(uri, json);
        String rc = IOUtils.toString(x.getContent(), "UTF-8");
        return rc;
        } catch (IOException e) {
            throw new BadStatusException("Failed reading response", 500, null, e);
    }
    }
    
    
    /**
     * Get an existing stream by ID.
     *
     * @param id
     *            The stream ID.
     * @return The {@link StreamsResource} with the given ID.
     */
    public StreamsResource getStream(String id) {
        // Unlike get(String), nothing is caught here, so any BadStatusException from the HTTP call
        // reaches the caller instead of becoming null.
        URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory/" + id)
                .build();
        SimpleHttpResponse response = httpClient.get(uri);

        return convertStreamJson(response.getContent());
    }
    
    /**
     * Query streams inventory
     * @param query
     * @return
     */
    public Page<StreamsResource> queryInventory(String query) {
        // The query string is sent as one parameter named "query".
        return getInventory(new BasicNameValuePair("query", query));
    }

    /**
     * Execute a query against stream inventory.
     * 
     * @return {@link Page} of {@link StreamsResource} objects
     */
    public Page<StreamsResource> getInventory(NameValuePair... queryParameters) {
        // The path is empty, so the request goes to "inventory/" with the given parameters;
        // calling with no parameters gives an empty list.
        return getInventory("", Arrays.asList(queryParameters));
    }

    /**
     * Execute a query against stream inventory.
     * 
     * @return {@link Page} of {@link StreamsResource} objects
     */
    public Page<StreamsResource> getInventory(String path,
            List<NameValuePair> queryParams) {
        try {
            // The path follows "inventory/" directly; for example, path "abc" gives
            // "inventory/abc". On URISyntaxException the new exception carries the path in its
            // message but not the original cause.
            URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory/" + path)
                    .addParameters(queryParams).build();
            return getInventory(uri);
        } catch (URISyntaxException e) {
            throw new DeviceCloudClientException("Failed to form URI with path " + path);
        }
    }

    /**
     * Execute a query against stream inventory.
     * 
     * @return {@link Page} of {@link StreamsResource} objects
     */
    public Page<StreamsResource> getInventory(URI uri) {
        // The body is parsed as a Page of streams; this method does not check the status code
        // itself.
        SimpleHttpResponse response = httpClient.get(uri);
        return convertStreamsJson(response.getContent());
    }
    
    /**
     * Execute a query against stream inventory.
     * 
     * @return the inventory as an XML string
     */
    public String getInventoryAsXML(NameValuePair... queryParameters) {
        return getInventoryAsXML("", Arrays.asList(queryParameters));
    }

    /**
     * Execute a query against stream inventory.
     * 
     * @return the inventory as an XML string
     */
    public String getInventoryAsXML(String path,
            List<NameValuePair> queryParams) {
        try {
            // ".xml" is appended after the path; with the empty path from the varargs overload the
            // request goes to "inventory/.xml".
            URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory/" + path + ".xml")
                    .addParameters(queryParams).build();
            return getInventoryAsXML(uri);
        } catch (URISyntaxException e) {
            throw new DeviceCloudClientException("Failed to form URI with path " + path);
        }
    }

    /**
     * Execute a query against stream inventory.
     * 
     * @return the inventory as an XML string
     */
    public String getInventoryAsXML(URI uri) {
        SimpleHttpResponse response = httpClient.get(uri);
        // The body is returned as text without parsing.
        return response.getContentAsString();
    }

    /**
     * Send GET call to get a {@link StreamsResource} using a URI.
     * 
     * @return {@link StreamsResource} objects
     */
    public StreamsResource get(URI uri) {
        // Only BadStatusException is caught, and it gives null; a parse failure still throws
        // DeviceCloudClientException.
        StreamsResource results = null;
        try {
            SimpleHttpResponse response = httpClient.get(uri);
            results = convertStreamJson(response.getContent());
        } catch (BadStatusException e) {
            log.error("Unable to get inventory for this uri: {}. {}", uri.toString(), e.getMessage());
        }

        return results;
    }

    /**
     * Delete a stream.
     *
     * @param id
     *            The stream ID.
     * @return the server response.
     */
    public SimpleHttpResponse deleteStream(String id) {
        // The id is added as its own path step through appendToPath rather than joined to
        // "inventory/" by string concatenation.
        URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory/").appendToPath(id)
                .build();
        return httpClient.delete(uri);
    }

    /**
     * Get the most recent history for a stream.
     *
     * @param streamId
     * @return The most recent {@link StreamsHistoryResource} object, or
     *         {@code null} if there is currently no recorded history.
     * @throws IOException
     */
    public StreamsHistoryResource getMostRecentHistory(String streamId)
            throws IOException {
        // Descending order with size 1 means the page holds at most the newest entry. For example,
        // a count of 0 returns null, and otherwise item 0 is the latest.
        Page<StreamsHistoryResource> page = getHistory(streamId,
                new BasicNameValuePair("order", "desc"),
                new BasicNameValuePair("size", "1"));

        // Check if any history exists.
        if (page.getCount() > 0) {
            return page.getItems().get(0); // take the first history object.
        } else {
            return null;
        }
    }

    /**
     * Get the history for a stream.
     *
     * @param streamId
     * @param queryParameters
     * @return
     */
    public Page<StreamsHistoryResource> getHistory(String streamId, NameValuePair... queryParameters) {
        try{
        // The caller's parameters are applied with setParameters, and the reply is parsed as a
        // Page of history entries.
        URI uri = uriBuilderFactory.newBuilder().appendToPath("history/" + streamId)
                .setParameters(queryParameters).build();

        SimpleHttpResponse response = httpClient.get(uri);
        Page<StreamsHistoryResource> page = convertStreamsHistoryListJson(response
                .getContent());

        return page;
        } catch (URISyntaxException e) {
            throw new DeviceCloudClientException("Failed to form history URI for stream "+streamId);
        }
    }

    /**
     * Execute a bulk data get
     *
     * @return the raw server response
     */
    public SimpleHttpResponse getBulkHistory(String streamId, NameValuePair... queryParameters) {
        try{
        // The raw response is returned unread, so reading and releasing its content is left to the
        // caller.
        URI uri = uriBuilderFactory.newBuilder().appendToPath("bulk/history/" + streamId).setParameters(queryParameters).build();
        SimpleHttpResponse response = httpClient.get(uri);
        return response;
    } catch (URISyntaxException e) {
        throw new DeviceCloudClientException("Failed to form history URI for stream "+streamId);
    }
    }
    
    /**
     * Query bulk streams inventory
     * @param query
     * @return
     */
    public SimpleHttpResponse queryBulkInventory(String query) {
        // Wraps the query string as the single "query" parameter of the bulk inventory request.
        return getBulkInventory(new BasicNameValuePair("query", query));
    }

    
    
    /**
     * Execute a bulk data get
     *
     * @return the raw server response
     */
    public SimpleHttpResponse getBulkInventory(NameValuePair... queryParameters) {
        try{
        // "bulk" with no stream id is the inventory form of the bulk requests.
        URI uri = uriBuilderFactory.newBuilder().appendToPath("bulk").setParameters(queryParameters).build();
        SimpleHttpResponse response = httpClient.get(uri);
        return response;
    } catch (URISyntaxException e) {
        throw new DeviceCloudClientException("Failed to form inventory URI");
    }
    }

    
    public SimpleHttpResponse getBulkRollups(String streamId, NameValuePair... queryParameters)
            throws IOException {
        try{
        // Same raw-response contract as the other bulk methods, with the stream id appended after
        // "bulk/rollups/".
        URI uri = uriBuilderFactory.newBuilder().appendToPath("bulk/rollups/" + streamId)
                .setParameters(queryParameters).build();

        SimpleHttpResponse response = httpClient.get(uri);
        return response;
    } catch (URISyntaxException e) {
        throw new DeviceCloudClientException("Failed to form inventory URI for stream "+streamId);
    }
    }
    
    

    public Page<StreamsHistoryResource> addHistory(StreamsHistoryResource history)
            throws IOException {

        // The cast to Object selects the private overload; without it, this call would resolve to
        // this same method and recurse.
        return addHistory((Object) history);
    }

    public Page<StreamsHistoryResource> addHistory(List<StreamsHistoryResource> history)
            throws IOException {

        // The cast to Object selects the private overload, as in the single-item version, so a
        // list is serialized as a JSON array.
        return addHistory((Object) history);
    }

    private Page<StreamsHistoryResource> addHistory(Object history) throws IOException {
        URI uri = uriBuilderFactory.newBuilder().appendToPath("history")
                .build();

        // A single entry or a list is serialized the same way. Null properties are left out, and
        // the JSON is logged at info level before posting.
        String json = getObjectMapper().writeValueAsString(history);
        log.info("Post: {}", json);
        SimpleHttpResponse response = httpClient.post(uri, json);

        return convertStreamsHistoryListJson(response.getContent());
    }

    public void deleteHistory(String streamId, NameValuePair... queryParameters) throws IOException {
        try{
        URI uri = uriBuilderFactory.newBuilder().appendToPath("history/" + streamId)
                .setParameters(queryParameters).build();
        // The reply body is not wanted, but it is consumed so the underlying request is released;
        // the status is not checked.
        SimpleHttpResponse response = httpClient.delete(uri);
        // Consume content to ensure the request is released.
        HttpEntity httpEntity = response.getEntity();
        EntityUtils.consume(httpEntity);
        } catch (URISyntaxException e) {
            throw new DeviceCloudClientException("Failed to form history URI for stream "+streamId);
        }
    }

    /**
     * Each converter reads the stream with a newly built mapper and wraps any IOException in
     * DeviceCloudClientException.
     */
    private static Page<StreamsHistoryResource> convertStreamsHistoryListJson(InputStream content) {
        try {
            return getObjectMapper().readValue(
                    content, new TypeReference<Page<StreamsHistoryResource>>() {
                    });
        } catch (IOException e) {
            throw new DeviceCloudClientException("Unable to parse json response", e);
        }
    }

    private static Page<StreamsResource> convertStreamsJson(InputStream content) {
        try {
            return getObjectMapper().readValue(content,
                    new TypeReference<Page<StreamsResource>>() {
                    });
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        }
    }

    private static StreamsResource convertStreamJson(InputStream content) {
        try {
            return getObjectMapper().readValue(content,
                            StreamsResource.class);
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        }
    }
    
    private static Page<DataPointRollupResource> convertRollupsJson(InputStream content) {
        try {
            return getObjectMapper().readValue(content,
                    new TypeReference<Page<DataPointRollupResource>>() {
                    });
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        }
    }

    /**
     * A new mapper is built on every call. The Page mixin is registered only for reading, while
     * the Geoposition mixin is registered for both reading and writing.
     */
    private static ObjectMapper getObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        mapper.getDeserializationConfig().addMixInAnnotations(Page.class, PageMixin.class);
        mapper.getDeserializationConfig().addMixInAnnotations(Geoposition.class,
                GeopositionMixIn.class);
        mapper.getSerializationConfig().addMixInAnnotations(Geoposition.class,
                GeopositionMixIn.class);
        return mapper;
    }
}

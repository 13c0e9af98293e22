/*
 * Wraps the devices web service and is its client-side entry point. Each request starts from a
 * fresh builder made by a factory rooted at the cloud URI, "devices" and a "v"-prefixed version,
 * then appends its own path and parameters and is sent through the shared HTTP client. Most write
 * calls throw BadStatusException for any status of 300 or more before they read the body.
 * Inventory reads go through getInventory, which parses JSON into a Page of DevicesResource.
 * Object payloads are serialized by getObjectMapper. The bulk calls exchange CSV: downloads come
 * back as text or as maps, and uploads go out as a multipart file.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilder;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.DevicesResource;
import com.pelviza.client.resource.Geoposition;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.jackson.DevicePageMixIn;
import com.pelviza.client.resource.jackson.GeopositionMixIn;
import com.pelviza.commons.DeviceID;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.dataformat.csv.CsvMapper;
import com.fasterxml.jackson.dataformat.csv.CsvSchema;
import com.google.common.base.Strings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents Web Service interface to devices.
 *
 */
public class DevicesWsClient {

    /**
     * Used by getInventory to log failed reads, and at debug level by the methods that turn
     * failures into a fixed text.
     */
    Logger log = LoggerFactory.getLogger(DevicesWsClient.class);

    /**
     * Set once by the constructors; every method calls newBuilder() on it rather than reusing one
     * builder.
     */
    private CustomURIBuilderFactory uriBuilderFactory = null;

    private AsyncHttpClient httpClient = null;

    /**
     * Prepended to the caller's version, so version "2" becomes the segment "v2" handed to
     * UriUtils.getWsUri.
     */
    private static final String VERSION_PREFIX = "v";

    public DevicesWsClient(AsyncHttpClient http, URI devCloudURI, String version) {
        this.uriBuilderFactory = UriUtils.getWsUri(devCloudURI, "devices", VERSION_PREFIX + version);
        this.httpClient = http;
    }

    public DevicesWsClient(AsyncHttpClient http, URI devCloudURI, String version, boolean childAccountsScope) {
        // childAccountsScope is not used
        this.uriBuilderFactory = UriUtils.getWsUri(devCloudURI, "devices", VERSION_PREFIX + version);
        this.httpClient = http;
    }
    
    /**
     * Sends a JSON object that holds only the non-null arguments; validate("X", null, "abc") sends
     * {"id":"X","install_code":"abc"}. It returns the DeviceID parsed from the "id" field of the
     * JSON reply.
     */
    public DeviceID validate(String deviceId, String mac, String installCode) {
        Map<String, String> payload = new HashMap<String, String>();
        if( deviceId != null ) {
            payload.put("id", deviceId);
        }
        if( mac != null ) {
            payload.put("mac", mac);
        }
        if( installCode != null ) {
            payload.put("install_code", installCode);
        }
        // generate json
        ObjectMapper mapper = getObjectMapper();
        String json = "";
        try {
            json = mapper.writeValueAsString(payload);
        } catch (Exception e) {
            throw new BadStatusException("Could not generate payload as json", 500, null, e);
        }
        CustomURIBuilder builder = uriBuilderFactory.newBuilder().appendToPath("validate");
        URI uri = builder.build();
        SimpleHttpResponse response = httpClient.post(uri, json);
        int status = response.getStatusCode();
        if (status >= 300) {
            throw new BadStatusException("A status of " + status + " was received from the server",
                 status, response.getEntity());
        }
        try {
            String s = IOUtils.toString(response.getContent(), StandardCharsets.UTF_8);
            // The anonymous TypeReference keeps the generic type, so Jackson builds a Map<String,
            // String> rather than a raw map.
            Map<String, String> result = mapper.readValue(s, new TypeReference<Map<String, String>>() {});
            // If the id wasn't in the json, something went wrong.
            if( !result.containsKey("id") ) {
                throw new BadStatusException("Got unexpected results from the validate API: " + s, 500, null);
            }
            return DeviceID.from(result.get("id"));
        }
        catch (IOException e) {
            // Read and parse failures are also mapped to BadStatusException with a local 500.
            throw new BadStatusException("Could not parse response payload as json", 500, null, e);
        }
    }

    /**
     * Passes a null reference, so the raw response body is not captured.
     */
    public Page<DevicesResource> create(String content) throws IOException {
        return create( content, null);
    }
    
    /**
     * Only the id is set; because getObjectMapper drops null fields, the JSON sent carries just
     * that id.
     */
    public Page<DevicesResource> create( DeviceID deviceId ) throws IOException {
        DevicesResource device = new DevicesResource();
        device.setId(deviceId.toString());
        return create(device);
    }
    
    public Page<DevicesResource> create( DevicesResource device ) throws IOException {
        ObjectMapper mapper = getObjectMapper();
        String json = mapper.writeValueAsString(device);
        return create(json, null);
    }
    
    /**
     * The list becomes one JSON array posted in a single request.
     */
    public Page<DevicesResource> create( List<DevicesResource> devices ) throws IOException {
        ObjectMapper mapper = getObjectMapper();
        String json = mapper.writeValueAsString(devices);
        return create(json, null);
    }

    /**
     * POSTs the content to "inventory" and checks the status before the body is read. When ref is
     * given, it receives the raw JSON text, so a caller gets both the text and the parsed page.
     */
    public Page<DevicesResource> create(String content, AtomicReference<String> ref) throws IOException {
        CustomURIBuilder builder = uriBuilderFactory.newBuilder().appendToPath("inventory");
        URI uri = builder.build();
        SimpleHttpResponse response = httpClient.post(uri, content);
        
        int status = response.getStatusCode();
        if (status >= 300) {
            throw new BadStatusException("A status of " + status + " was received from the server",
                 status, response.getEntity());
        }
        
        String s = IOUtils.toString(response.getContent(), StandardCharsets.UTF_8);
        if( ref != null ) {
            ref.set(s);
        }
        return convertJsonToObj(s);
    }
    
    public String update(String deviceId, DevicesResource device) throws IOException, URISyntaxException {
        ObjectMapper mapper = getObjectMapper();
        String json = mapper.writeValueAsString(device);
        return update(deviceId, json);
    }

    /**
     * Sets only allow_swap, which adds "?allow_swap=true" to the PUT.
     */
    public String updateWithSwap(String deviceId, DevicesResource device) throws IOException, URISyntaxException {
        ObjectMapper mapper = getObjectMapper();
        String json = mapper.writeValueAsString(device);
        return update(deviceId, json, false, true, false);
    }

    /**
     * Sets only allow_move, which adds "?allow_move=true" to the PUT.
     */
    public String updateWithMove(String deviceId, DevicesResource device) throws IOException, URISyntaxException {
        ObjectMapper mapper = getObjectMapper();
        String json = mapper.writeValueAsString(device);
        return update(deviceId, json, false, false, true);
    }

    public String update(String deviceId, DevicesResource device,
            boolean update_only, boolean allow_swap) throws IOException, URISyntaxException {
        return update(deviceId, getObjectMapper().writeValueAsString(device), update_only, allow_swap, false);
    }
    
    /**
     * PUTs to inventory/{deviceId}. Each true flag adds its parameter with the value "true", and
     * false flags are left out rather than sent. For example, (true, false, true) adds
     * update_only=true and allow_move=true. Returns the raw response body as text.
     */
    public String update(String deviceId, String content,
            boolean update_only, boolean allow_swap,
            boolean allow_move) throws IOException, URISyntaxException {
        CustomURIBuilder uriBuilder = uriBuilderFactory.newBuilder()
                .appendToPath("inventory/" + deviceId);
        if (update_only) {
            uriBuilder = uriBuilder.setParameter("update_only", "true");
        }
        if (allow_swap) {
            uriBuilder = uriBuilder.setParameter("allow_swap", "true");
        }
        if (allow_move) {
            uriBuilder = uriBuilder.setParameter("allow_move", "true");
        }
        URI uri = uriBuilder.build();
        SimpleHttpResponse response = httpClient.put(uri, content);
        int status = response.getStatusCode();
        if (status >= 300) {
            throw new BadStatusException("A status of " + status + " was received from the server",
                status, response.getEntity());
        }
        return IOUtils.toString(response.getContent(), StandardCharsets.UTF_8);
    }

    /**
     * Plain update that sends no flags.
     */
    public String update(String deviceId, String content) throws IOException, URISyntaxException {
        return update(deviceId, content, false, false, false);
    }

    /**
     * Returns the response as is, with no status check, so the caller must inspect the status
     * itself.
     */
    public SimpleHttpResponse bulkGetRequest() {
        CustomURIBuilder uriBuilder = uriBuilderFactory.newBuilder().appendToPath("bulk");
        URI uri = uriBuilder.build();
        SimpleHttpResponse response = httpClient.get(uri);

        return response;
    }

    /**
     * Reads the body as UTF-8 text whatever the status.
     */
    public String bulkGet() throws IOException {
        return IOUtils.toString(this.bulkGetRequest().getContent(), StandardCharsets.UTF_8);
    }

    /**
     * Uses the "bulk/" path with a trailing slash. Null query or order are left out, and the body
     * is returned as text for any status.
     */
    public String bulkGet(String query, String orderBy) throws IOException  {
        CustomURIBuilder customURIBuilder = uriBuilderFactory.newBuilder().appendToPath("bulk/");

        if(query != null) {
            customURIBuilder.addParameter("query", query);
        }
        if(orderBy != null) {
            customURIBuilder.addParameter("orderby", orderBy);
        }

        URI uri = customURIBuilder.build();
        SimpleHttpResponse response = httpClient.get(uri);
        return IOUtils.toString(response.getContent(), StandardCharsets.UTF_8);
    }

    /**
     * The first CSV row gives the keys of every map, and each later row becomes one map. Because
     * the null value is "", an empty cell maps to null, so the header "id,name" and the row "1,"
     * give {"id":"1","name":null}.
     */
    public List<Map<String, Object>> bulkGetAsMaps(String query, String orderBy) throws IOException {
        String csv = this.bulkGet(query, orderBy);

        CsvMapper csvMapper = new CsvMapper();
        CsvSchema schema = new CsvSchema.Builder()
            .setAllowComments(true)
            .setColumnSeparator(',')
            .setArrayElementSeparator(',')
            .setUseHeader(true)
            .setNullValue("")
            .build();

        // Keeps rows from failing to map when they carry columns no type declares.
        csvMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        MappingIterator<Map<String,Object>> devicesIter = csvMapper.readerFor(Map.class).with(schema)
            .readValues(new ByteArrayInputStream(csv.getBytes(StandardCharsets.UTF_8)));
        // readAll loads every row into memory at once.
        List<Map<String, Object>> devicesFromCsv = devicesIter.readAll();
        return devicesFromCsv;
    }

    /** Create devices in bulk by uploading CSV file.
     *
     * @param updateIfExists Whether to update devices if specified ID exists.
     */
    public String bulkCreate(String filename, String csvData, boolean updateIfExists)
            throws IOException, URISyntaxException {
        CustomURIBuilder uriBuilder = uriBuilderFactory.newBuilder().appendToPath("bulk");
        // The update parameter is always sent, as either "true" or "false".
        uriBuilder.addParameter("update", (updateIfExists ? "true" : "false"));
        URI uri = uriBuilder.build();

        final InputStreamBody inputStreamBody = new InputStreamBody(
            new ByteArrayInputStream(csvData.getBytes()),
            filename);
        // Overrides getContent to encode the whole multipart body into memory through writeTo and
        // return it as a fresh stream each time it is called.
        final MultipartEntity multipartFileEntity =  new MultipartEntity() {
            @Override
            public InputStream getContent() throws IOException, UnsupportedOperationException {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                writeTo(baos);
                return new ByteArrayInputStream(baos.toByteArray());
            }
        };
        // The uploaded file travels in the form part named "data".
        multipartFileEntity.addPart("data", inputStreamBody);

        SimpleHttpResponse response = httpClient.post(uri, multipartFileEntity);

        int status = response.getStatusCode();
        if (status >= 300) {
            throw new BadStatusException("A status of " + status + " was received from the server",
                status, response.getEntity());
        }
        return IOUtils.toString(response.getContent(), StandardCharsets.UTF_8);
    }

    public Map<String, String> bulkCreateResponseAsMap(String filename, String csvData, boolean updateIfExists)
        throws IOException, URISyntaxException {
        // The JSON reply is parsed by a plain mapper into an untyped Map.
        String response = bulkCreate(filename, csvData, updateIfExists);
        ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(response, Map.class);
    }
    
    /**
     * Rejects a null or empty id before any request is made. Only status 400 raises
     * BadStatusException; for any other status the body goes to convertJsonToMetaObj, which throws
     * DeviceCloudClientException if the body does not parse as a device.
     */
    public DevicesResource getDevice(String devId) {
        if (Strings.isNullOrEmpty(devId)) {
            throw new DeviceCloudClientException("Must provide a valid Device ID");
        }
        CustomURIBuilder uriBuilder = uriBuilderFactory.newBuilder()
            .appendToPath("inventory/")
            .appendToPath(devId);
        SimpleHttpResponse response = httpClient.get(uriBuilder.build());
        int status = response.getStatusCode();
        if (status == 400) {
            throw new BadStatusException("A status of " + status + " was received from the server",
                status, response.getEntity());
        }
        DevicesResource results = convertJsonToMetaObj(response.getContent(), DevicesResource.class);
        return results;
    }

    /**
     * Filters the inventory with a "name" parameter and reuses getInventory for the request and
     * parsing.
     */
    public Page<DevicesResource> getDevicesByName(String name) {
        if (Strings.isNullOrEmpty(name)) {
            throw new DeviceCloudClientException("Must provide a valid name");
        }
        CustomURIBuilder uriBuilder = uriBuilderFactory.newBuilder()
            .appendToPath("inventory/")
            .setParameter("name", name);
        URI uri = uriBuilder.build();
        return getInventory(uri);
    }


    public Page<DevicesResource> getDevicesByCstId(int cstId) {

        // For cstId 42 this builds "customer_id = 42" and runs it through the query endpoint.
        String query = "customer_id = " + cstId;
        return query(query);
    }

    
    /**
     * Returns all DIA devices
     */
    public Page<DevicesResource> getDiaDevices() {
        CustomURIBuilder builder = uriBuilderFactory.newBuilder().appendToPath("inventory/");

        // Filters the inventory with the parameter type=DIA Device.
        builder = (CustomURIBuilder) builder.addParameter("type", "DIA Device");

        URI uri = builder.build();
        return getInventory(uri);
    }

    /**
     * The query is always added, while orderby and cursor are added only when they are not null.
     */
    public Page<DevicesResource> query(String query, String orderBy, String cursor){
        CustomURIBuilder customURIBuilder = uriBuilderFactory.newBuilder().appendToPath("inventory/");

        customURIBuilder.addParameter("query", query);

        if(orderBy != null) {
            customURIBuilder.addParameter("orderby", orderBy);
        }

        if (cursor != null) {
            customURIBuilder.addParameter("cursor", cursor);
        }

        URI url = customURIBuilder.build();
        return getInventory(url);

    }

    public Page<DevicesResource> query(String query, String orderBy) {
        return query(query, orderBy, null);
    }

    public Page<DevicesResource> query(String query) {
        return query(query, null, null);
    }

    public Page<DevicesResource> getDevices() {
        return getInventory(null, null);
    }

    /**
     * Converts start to text, so getDevices(20) asks for inventory/ with start=20 and the server's
     * default size.
     */
    public Page<DevicesResource> getDevices(int start) {
        return getInventory(String.valueOf(start), null);
    }

    /**
     * getDevices(20, 10) sends start=20 and size=10.
     */
    public Page<DevicesResource> getDevices(int start, int size) {
        return getInventory(String.valueOf(start), String.valueOf(size));
    }

    public Page<DevicesResource> getInventory(String start, String size) {
        return getInventory(getURIFromStartSize(start, size));
    }

    public Page<DevicesResource> getInventory(String cursor) {
        return getInventory(getURIFromCursor(cursor));
    }

    /**
     * Does not check the status and parses whatever body comes back. A BadStatusException is
     * logged with the URI and rethrown. An IOException while reading the stream is wrapped in a
     * RuntimeException, while JSON errors surface as DeviceCloudClientException from
     * convertJsonToObj.
     */
    public Page<DevicesResource> getInventory(URI uri) {
        Page<DevicesResource> results = null;
        try {
            SimpleHttpResponse response = httpClient.get(uri);
            results = convertJsonToObj(response.getContent());
            return results;

        } catch(BadStatusException e) {
            log.error("Unable to get Devices for this uri: {}. {}",uri.toString(), e.getMessage());
            throw e;
        } catch(IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the same start and size URI as getInventory, but hands the request and callback to
     * the client without parsing, and returns its Future.
     */
    public Future<HttpResponse> getInventoryAsync(String start, String size, FutureCallback<HttpResponse> callback) {
        URI uri = getURIFromStartSize(start, size);
        return httpClient.getAsync(uri, callback);
    }

    /**
     * Deletes devices by query.
     * @param uri Full URI of the DELETE request.
     * @return the response from the server.
     */
    public HttpResponse deleteDevices(URI uri) {
        // The caller supplies the complete URI, including any query, and gets the raw response
        // back without a status check.
        return httpClient.delete(uri).getHttpResponse();
    }

    public HttpResponse getDevicesResponse() {
        CustomURIBuilder uriBuilder = uriBuilderFactory.newBuilder().appendToPath("inventory/");
        return httpClient.get(uriBuilder.build()).getHttpResponse();
    }

    public HttpResponse deleteDevice(String id) {
        // The id is appended as the final part of the inventory path.
        CustomURIBuilder builder = uriBuilderFactory.newBuilder().appendToPath("inventory/" + id);
        return httpClient.delete(builder.build()).getHttpResponse();
    }

    /**
     * Any exception from the request or the read is logged at debug level and replaced by a fixed
     * text, which the caller receives in place of the body.
     */
    public String getDevicesResponseAsString() {
        String result = null;
        CustomURIBuilder uriBuilder = uriBuilderFactory.newBuilder().appendToPath("inventory/");
        try {
            SimpleHttpResponse response = httpClient.get(uriBuilder.build());
            result = IOUtils.toString(response.getContent(), StandardCharsets.UTF_8);
        } catch(Exception e) {
            result = "Unable to parse response content";
            log.debug("Exception " + e);
        }
        return result;
    }

    /**
     * Requests the XML form of one device by appending ".xml" after the id. Failures are handled
     * as in getDevicesResponseAsString.
     */
    public String getDevicesResponseXml(String devId) {
        if (Strings.isNullOrEmpty(devId)) {
            throw new DeviceCloudClientException("Must provide a valid Device ID");
        }
        String result = null;
        CustomURIBuilder uriBuilder = uriBuilderFactory.newBuilder().appendToPath("inventory/");
        if (!Strings.isNullOrEmpty(devId)) {
            uriBuilder.appendToPath(devId);
        }
        uriBuilder.appendToPath(".xml");
        try {
            SimpleHttpResponse response = httpClient.get(uriBuilder.build());
            result = IOUtils.toString(response.getContent(), StandardCharsets.UTF_8);
        } catch(Exception e) {
            result = "Unable to parse response content";
            log.debug("Exception " + e);
        }
        return result;
    }

    public AsyncHttpClient getHttpClient() {
        return httpClient;
    }
    
    public CustomURIBuilderFactory getUriBuilderFactory() {
        return uriBuilderFactory;
    }
    
    /**
     * Each call builds a new mapper and registers DevicePageMixIn for Page before reading. Every
     * parse error is rethrown as DeviceCloudClientException, which getDevice shows is unchecked.
     */
    private Page<DevicesResource> convertJsonToObj(String content) throws IOException {
        Page<DevicesResource> page = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            mapper.getDeserializationConfig().addMixInAnnotations(Page.class, DevicePageMixIn.class);

            page = mapper.readValue(content, new TypeReference<Page<DevicesResource>>() {});
            return page;
        } catch(JsonParseException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        } catch(JsonMappingException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        } catch(IOException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        }
    }

    /**
     * Reads the stream as UTF-8 first; an IOException from that read propagates to the caller.
     */
    private Page<DevicesResource> convertJsonToObj(InputStream responseContent) throws IOException {
        String s = IOUtils.toString(responseContent, StandardCharsets.UTF_8);
        return convertJsonToObj(s);
    }

    
    /**
     * Parses one resource with a plain mapper and no mix-in, and maps every failure, read errors
     * included, to DeviceCloudClientException.
     */
    private DevicesResource convertJsonToMetaObj(InputStream responseContent, Class<DevicesResource> objType) {
        DevicesResource page = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            String s = IOUtils.toString(responseContent, StandardCharsets.UTF_8);
            page = mapper.readValue(s, objType);
            return page;
        } catch(JsonParseException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        } catch(JsonMappingException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        } catch(IOException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        }
    }

    /**
     * A null cursor gives the bare inventory URI, which is the first page.
     */
    private URI getURIFromCursor(String cursor) {
        CustomURIBuilder customURIBuilder = uriBuilderFactory.newBuilder().appendToPath("inventory/");

        if(cursor != null) {
            customURIBuilder.addParameter("cursor", cursor);
        }

        return customURIBuilder.build();
    }

    /**
     * Either value may be null, and each is left out independently.
     */
    private URI getURIFromStartSize(String start, String size) {
        CustomURIBuilder customURIBuilder = uriBuilderFactory.newBuilder().appendToPath("inventory/");

        if(start != null) {
            customURIBuilder.addParameter("start", start);
        }

        if(size != null) {
            customURIBuilder.addParameter("size", size);
        }

        return customURIBuilder.build();
    }
    
    /**
     * Used for every outgoing body built from objects. It applies GeopositionMixIn when
     * serializing and omits null fields, so unset resource properties are not sent.
     */
    private ObjectMapper getObjectMapper(){
        ObjectMapper mapper = new ObjectMapper();
        mapper.getSerializationConfig().addMixInAnnotations(Geoposition.class, GeopositionMixIn.class);
        mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        return mapper;
    }
    
}

/*
 * Wraps the configs web service for one server and API version: each public method builds a URI
 * from a fresh builder off the shared factory, sends a GET, POST, PUT or DELETE through the shared
 * AsyncHttpClient, and turns the body into text or resource objects. There are three groups of
 * calls: the config inventory (listing, bulk CSV export, get, create, update, delete and a
 * scan_now trigger), settings under inventory/{id}/settings split into common and device settings
 * with device selection by a name or id parameter, and bulk CSV upload and download of device
 * settings. JSON is mapped by private converters that each build a new Jackson ObjectMapper with a
 * mixin and turn processing failures into DeviceCloudClientException. The GET helpers log and
 * rethrow BadStatusException and wrap IOException unchecked, while most writing methods throw
 * BadStatusException themselves for statuses of 300 or above. removeAll combines getConfigs and
 * delete to empty the inventory.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilder;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.ConfigResource;
import com.pelviza.client.resource.ConfigSettingsResource;
import com.pelviza.client.resource.ConfigTriggerResource;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.jackson.ConfigResourceMixin;
import com.pelviza.client.resource.jackson.ConfigSettingsResourceMixin;
import com.pelviza.client.resource.jackson.ConfigTriggerResourceMixin;
import com.pelviza.client.resource.jackson.PageMixin;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.commons.io.IOUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigsWsClient {
    //  {CONFIG_HANDLING_SERVER}/ws/{API version}/configs/
    private static Logger log = LoggerFactory
            .getLogger(ConfigsWsClient.class);

    /**
     * Set once in the constructor; each method calls newBuilder before appending path segments
     * instead of reusing one builder between calls.
     */
    private CustomURIBuilderFactory uriBuilderFactory = null;
    /**
     * Transport for every request; it is supplied by the caller and shared, not created here.
     */
    private AsyncHttpClient httpClient = null;

    /**
     * Prefixed to the version argument, so a version of "1" yields the path segment "v1".
     */
    private final static String VERSION_PREFIX = "v";

    /**
     * Query parameter names used to pick one device; the by-name and by-id wrappers pass one of
     * them as settingsKey, with the device value as settingsSearch.
     */
    private final static String DEVICE_NAME_PARAM = "device_name";
    private final static String DEVICE_ID_PARAM = "device_id";

    /**
     * Public parameter name for the CSV key column type, sent by bulkModifyDeviceSettings when a
     * keyType is given.
     */
    public final static String CSV_KEY_TYPE = "key_type";
    public final static String CSV_KEY_VALUE = "key_value";

    /**
     * The version is given without its prefix, so version "1" gives a factory rooted at the
     * configs service with segment "v1". A null http is stored as is and fails with a
     * NullPointerException only on the first request.
     */
    public ConfigsWsClient(AsyncHttpClient http, URI devCloudURI, String version) {

        uriBuilderFactory = UriUtils.getWsUri(devCloudURI, "configs",
                VERSION_PREFIX + version);

        httpClient = http;
    }

    //get inventory of configurations (GET)
    public Page<ConfigResource> getConfigs(String query) {
        // The two nulls resolve to the (query, cursor, pageSize) overload, so neither a cursor nor
        // a size is sent.
        return getConfigs(query, null, null);
    }

    public Page<ConfigResource> getConfigs(String query, String orderBy) {
        // The second string here is the ordering, not a cursor; the three-argument overload with
        // an Integer is the one that pages.
        return getConfigs(query, orderBy, null, null);
    }

    public Page<ConfigResource> getConfigs() {
        return getConfigs(null, null, null, null);
    }

    public Page<ConfigResource> getConfigs(String query, String cursor,
                                           Integer pageSize) {
        return getConfigs(query, null, cursor, pageSize);
    }

    /**
     * Builds a GET on inventory with only the non-null filters; e.g. query "x", orderBy "name",
     * cursor null and pageSize 50 add query=x, size=50 and orderby=name and leave out cursor.
     */
    public Page<ConfigResource> getConfigs(String query, String orderBy,
                                           String cursor, Integer pageSize) {
        //  {CONFIG_HANDLING_SERVER}/ws/{API version}/configs/inventory

        CustomURIBuilder builder = uriBuilderFactory.newBuilder()
                .appendToPath("inventory");

        if (query != null) {
            builder.addParameter("query", query);
        }
        if (cursor != null) {
            builder.addParameter("cursor", cursor);
        }
        if (pageSize != null) {
            // Sent under the parameter name size.
            builder.addParameter("size", pageSize.toString());
        }
        if (orderBy != null) {
            builder.addParameter("orderby", orderBy);
        }

        URI uri = builder.build();
        // Parsing and error handling happen in getInventory; a BadStatusException is logged there
        // and rethrown.
        return getInventory(uri);
    }

    public String getConfigsBulk() {
        return getConfigsBulk(null);
    }

    /**
     * Returns the raw CSV text of the bulk endpoint rather than parsed resources; a null query
     * fetches without a filter.
     */
    public String getConfigsBulk(String query) {
        log.info("getConfigsBulk: query {}", query);
        CustomURIBuilder builder = uriBuilderFactory.newBuilder().appendToPath("bulk");
        if (query != null) {
            builder.addParameter("query", query);
        }

        URI uri = builder.build();

        try {
            SimpleHttpResponse response = httpClient.get(uri);
            // a success status other than 200 means the CSV content is incomplete
            if (response.getStatusCode() < 300
                    && response.getStatusCode() != 200) {
                throw new BadStatusException(
                        "Likely more than 20000 Configs. We didn't read all of the CSV content, this test doesn't handle that.",
                        response.getStatusCode(), response.getEntity());
            }

            // The body is decoded as UTF-8 and logged whole at info level before being returned.
            String s = IOUtils.toString(response.getContent(), "UTF-8");

            log.info(s);

            return s;
        } catch (BadStatusException e) {
            log.error("Unable to get Configs for this uri: {}. {}",
                    uri.toString(), e.getMessage());
            throw e;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public ConfigResource getConfigById(Long id) {
        // The id is concatenated into the path, so a null id becomes the literal segment "null"
        // rather than failing locally.
        URI uri = uriBuilderFactory.newBuilder()
                .appendToPath("inventory/" + id).build();
        return getConfigFromInventory(uri);
    }

    /**
     * POSTs the JSON form of config and returns the server's reply parsed into a new
     * ConfigResource, not the argument; a status of 300 or above throws BadStatusException
     * carrying the response entity.
     */
    public ConfigResource create(ConfigResource config) {
        URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory").build();

        String content = convertConfigToJson(config);
        SimpleHttpResponse response = httpClient.post(uri, content);
        int status = response.getStatusCode();
        if (status >= 300) {

            throw new BadStatusException("A status of " + status
                    + " was received from the server", status,
                    response.getEntity());

        } else {
            try {

                String s = IOUtils.toString(response.getContent(), "UTF-8");

                return convertConfigJsonToObj(s);
            } catch (IOException e) {
                throw new IllegalStateException(
                        "Failed to serialize or deserialize", e);
            }

        }
    }

    public void scanNow(ConfigTriggerResource trigger) {
        scanNow(trigger, null);
    }

    /**
     * POSTs the trigger to scan_now and discards the reply body, so the only outcome is the status
     * check; with_failure is sent only when withFailure is non-null, as its decimal string.
     */
    public void scanNow(ConfigTriggerResource trigger, Integer withFailure) {
        CustomURIBuilder bld = uriBuilderFactory.newBuilder().appendToPath("scan_now");
        if (withFailure != null) {
            bld.addParameter("with_failure", withFailure.toString());
        }
        URI uri = bld.build();
        String content = convertTriggerToJson(trigger);

        SimpleHttpResponse response = httpClient.post(uri, content);
        int status = response.getStatusCode();
        if (status >= 300) {

            throw new BadStatusException("A status of " + status +
                    " was received from the server", status,
                    response.getEntity());
        }
    }

    public ConfigResource update(ConfigResource config) {
        // The target comes from config.getId(), so the resource must carry its id; a null id
        // yields the segment "null". The whole resource is sent with PUT and the server's reply is
        // parsed into a new object.
        URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory/" + config.getId()).build();

        String content = convertConfigToJson(config);
        SimpleHttpResponse response = httpClient.put(uri, content);
        int status = response.getStatusCode();
        if (status >= 300) {

            throw new BadStatusException("A status of " + status
                    + " was received from the server", status,
                    response.getEntity());

        } else {
            try {

                String s = IOUtils.toString(response.getContent(), "UTF-8");

                return convertConfigJsonToObj(s);
            } catch (IOException e) {
                throw new IllegalStateException(
                        "Failed to serialize or deserialize", e);
            }

        }
    }

    /**
     * Unlike deleteSettings, this checks the status: 300 or above throws, otherwise the response
     * is returned to the caller.
     */
    public SimpleHttpResponse delete(Long id) {
        SimpleHttpResponse resp = httpClient.delete(uriBuilderFactory.newBuilder()
                .appendToPath("inventory/" + id).build());

        if (resp.getStatusCode() >= 300) {

            throw new BadStatusException("Delete failed with a status of "
                    + resp.getStatusCode(), resp.getStatusCode(),
                    resp.getEntity());
        }
        return resp;
    }

    /****************************************************************
     * Private Methods
     ***************************************************************/

    private Page<ConfigResource> getInventory(URI uri) {

        // Shared GET path for inventory pages: the body is read as UTF-8 and mapped by
        // convertPageJsonToObj. No status is checked here, so the BadStatusException handler
        // covers only exceptions raised by httpClient.get.
        Page<ConfigResource> results = null;
        try {
            SimpleHttpResponse response = httpClient.get(uri);

            results = convertPageJsonToObj(response.getContent());

            return results;
        } catch (BadStatusException e) {
            log.error("Unable to get configs for this uri: {}. {}",
                    uri.toString(), e.getMessage());
            throw e;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private ConfigResource getConfigFromInventory(URI uri) {
        // Same flow as getInventory, but for a single ConfigResource.
        ConfigResource result = null;
        try {
            SimpleHttpResponse response = httpClient.get(uri);
            result = convertConfigJsonToObj(response.getContent());

            return result;
        } catch (BadStatusException e) {
            log.error("Unable to get config for this uri: {}. {}",
                    uri.toString(), e.getMessage());
            throw e;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /* ConfigResource Methods *************************************/

    private Page<ConfigResource> convertPageJsonToObj(String content)
            throws IOException {
        log.info("convertPageJsonToObj: {}", content);

        Page<ConfigResource> page = null;
        // A new ObjectMapper is built on every call, so mixin and feature settings never carry
        // over between conversions.
        ObjectMapper mapper = new ObjectMapper();

        try {
            // The mixin lets Jackson map Page fields with annotations kept outside the Page class;
            // it has to be registered before readValue runs.
            mapper.addMixIn(Page.class, PageMixin.class);
            mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true);

            // The anonymous TypeReference keeps the generic argument at run time, so items are
            // built as ConfigResource objects rather than generic maps.
            page = mapper.readValue(content,
                    new TypeReference<Page<ConfigResource>>() {
                    });

            return page;
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        }


    }

    private ConfigResource convertConfigJsonToObj(String content)
            throws IOException {
        log.info("convertConfigJsonToObj: {}", content);

        ConfigResource obj = null;
        ObjectMapper mapper = new ObjectMapper();

        try {
            // Registered before readValue so ConfigResource fields are mapped through the mixin's
            // annotations.
            mapper.addMixIn(ConfigResource.class, ConfigResourceMixin.class);
            mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true);

            obj = mapper.readValue(content,
                    new TypeReference<ConfigResource>() {
                    });

            return obj;
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        }


    }

    /**
     * Serialises with the same mixin used for parsing, so request and response JSON use the same
     * field mapping.
     */
    private String convertConfigToJson(ConfigResource config) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            mapper.addMixIn(ConfigResource.class, ConfigResourceMixin.class);
            return mapper.writeValueAsString(config);
        } catch (IOException e) {
            throw new DeviceCloudClientException("Failure to process json", e);
        }
    }

    /**
     * Reads the whole stream into a UTF-8 string first, so the string overload can log it before
     * parsing.
     */
    private Page<ConfigResource> convertPageJsonToObj(InputStream responseContent)
            throws IOException {
        String s = IOUtils.toString(responseContent, "UTF-8");
        return convertPageJsonToObj(s);
    }

    private ConfigResource convertConfigJsonToObj(InputStream responseContent)
            throws IOException {
        String s = IOUtils.toString(responseContent, "UTF-8");
        return convertConfigJsonToObj(s);
    }

    /* Trigger Methods ************************************/

    private String convertTriggerToJson(ConfigTriggerResource trigger) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            mapper.addMixIn(ConfigTriggerResource.class, ConfigTriggerResourceMixin.class);
            return mapper.writeValueAsString(trigger);

        } catch (IOException e) {
            throw new DeviceCloudClientException("Failure to process json", e);
        }
    }

    private ConfigTriggerResource convertTriggerJsonToObj(String content)
            throws IOException {
        log.info("convertTriggerJsonToObj: {}", content);

        ConfigTriggerResource obj = null;
        ObjectMapper mapper = new ObjectMapper();

        try {

            mapper.addMixIn(ConfigTriggerResource.class, ConfigTriggerResourceMixin.class);
            mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true);

            obj = mapper.readValue(content,
                    new TypeReference<ConfigTriggerResource>() {
                    });

            return obj;
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        }


    }

    /****************************************************************
     * Custom Settings Inventory Section
     ***************************************************************/

    /**
     * For a given configurationId, get the current stored configuration values by configuration identifier.
     *
     * @param configId Configuration id
     * @return ConfigSettingsResource
     */
    public ConfigSettingsResource getCommonSettings(Long configId) {
        // Common settings use the settings path with no /device segment and no selector parameter.
        return getSettings(configId, true, null, null, null);
    }

    /**
     * For a given configurationId & device name, get the current stored configuration values by configuration identifier.
     *
     * @param configurationId (unique identifier)
     * @param devId           (device name)
     * @return ConfigSettingsResource
     */
    public ConfigSettingsResource getDeviceSettingsByName(Long configurationId, String devId) {
        return getSettings(configurationId, false, DEVICE_NAME_PARAM, devId, null);
    }

    /**
     * For a given configurationId& devId, get the current stored configuration values by configuration identifier.
     *
     * @param configurationId (unique identifier)
     * @param devId           (unique identifier)
     * @return ConfigSettingsResource
     */
    public ConfigSettingsResource getDeviceSettingsById(Long configurationId, String devId) {
        return getSettings(configurationId, false, DEVICE_ID_PARAM, devId, null);
    }

    /**
     * For a given configurationId, get the current stored configuration 'device' values by configuration identifier.
     *
     * @param configurationId (unique identifier)
     * @return Page<ConfigSettingsResource>
     */
    public Page<ConfigSettingsResource> getAllDeviceSettings(Long configurationId) {
        return getAllDeviceSettings(configurationId, null, null, null);
    }

    /**
     * For a given configurationId, get the current stored configuration 'device' values by configuration identifier.
     *
     * @param configurationId (unique identifier)
     * @param cursor          (The cursor value retrieved from the previous response)
     * @param pageSize        (Number of items per page)
     * @param query           (Filter on specific configuration fields)
     * @return Page<ConfigSettingsResource>
     */
    public Page<ConfigSettingsResource> getAllDeviceSettings(Long configurationId, String cursor, Integer pageSize, String query) {
        //GET /ws/v1/configs/inventory/{configurationId}/settings/device
        CustomURIBuilder uriB = uriBuilderFactory.newBuilder().appendToPath("inventory/" + configurationId + "/settings/device");
        // Each paging or filter value is added only when non-null; e.g. cursor null, pageSize 25
        // and query null send just size=25 to inventory/{id}/settings/device.
        if (cursor != null) {
            uriB.addParameter("cursor", cursor);
        }
        if (pageSize != null) {
            uriB.addParameter("size", String.valueOf(pageSize));
        }
        if (query != null) {
            uriB.addParameter("query", query);
        }

        // Unlike getSettings, the response here is parsed as a Page of settings.
        return getSettingsInventory(uriB.build());
    }

    /**
     * For a given configurationId, get the current stored configuration values by configuration identifier.
     *
     * @param configurationId  (unique identifier)
     * @param common           (if true the common settings, otherwise the device settings)
     * @param settingsKey      (name or Id string)
     * @param settingsSearch   (the search value)
     * @param cursor           (used for paging)
     * @return ConfigSettingsResource
     */
    public ConfigSettingsResource getSettings(Long configurationId, boolean common, String settingsKey, String settingsSearch, String cursor) {
        // GET /ws/v1/configs/inventory/{configurationId}/settings
        //  GET /ws/v1/configs/inventory/{configurationId}/settings/device?device_id=000X...000X
        CustomURIBuilder builder = uriBuilderFactory.newBuilder()
                .appendToPath("inventory/" + configurationId + "/settings");

        // Device settings sit one segment deeper; e.g. getDeviceSettingsById(7, "abc") builds
        // inventory/7/settings, appends /device and adds device_id=abc.
        if (!common) {
            builder.appendToPath("/device");
        }

        // The selector is added only when both key and value are non-null, so a null device value
        // sends the device request without any selector.
        if (settingsKey != null && settingsSearch != null) {
            builder.addParameter(settingsKey, settingsSearch);
        }

        if (cursor != null) {
            builder.addParameter("cursor", cursor);
        }

        URI uri = builder.build();
        // Parsed as a single ConfigSettingsResource, not a Page.
        return getConfigSettings(uri);
    }

    private Page<ConfigSettingsResource> getSettingsInventory(URI uri) {
        Page<ConfigSettingsResource> results = null;
        try {
            SimpleHttpResponse response = httpClient.get(uri);

            results = convertPageSettingsJsonToObj(response.getContent());

            return results;
        } catch (BadStatusException e) {
            log.error("Unable to get configs for this uri: {}. {}",
                    uri.toString(), e.getMessage());
            throw e;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private ConfigSettingsResource getConfigSettings(URI uri) {
        ConfigSettingsResource result = null;
        try {
            SimpleHttpResponse response = httpClient.get(uri);
            // Reads the body straight into a UTF-8 string and parses it; only that read can raise
            // the IOException caught below.
            result = convertConfigSettingsJsonToObj(IOUtils.toString(response.getContent(), "UTF-8"));

            return result;
        } catch (BadStatusException e) {
            log.error("Unable to get configs for this uri: {}. {}",
                    uri.toString(), e.getMessage());
            throw e;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private Page<ConfigSettingsResource> convertPageSettingsJsonToObj(InputStream responseContent)
            throws IOException {
        String s = IOUtils.toString(responseContent, "UTF-8");
        return convertPageSettingsJsonToObj(s);
    }

    private Page<ConfigSettingsResource> convertPageSettingsJsonToObj(String content)
            throws IOException {
        log.info("convertPageSettingsJsonToObj: {}", content);

        Page<ConfigSettingsResource> page = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            mapper.addMixIn(Page.class, PageMixin.class);
            mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true);

            //Here we ask jackson to consume the Page and return it as a Page of ConfigSettingsResource.
            page = mapper.readValue(content, new TypeReference<Page<ConfigSettingsResource>>() {
            });

            return page;
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        }
    }

    /**
     * For a given configurationId & device name.  Update to the new configuration settings
     *
     * @param configurationId (unique identifier)
     * @param name            (unique identifier)
     * @param settings        the new settings
     * @return ConfigSettingsResource
     */
    public ConfigSettingsResource setDeviceSettingsByName(Long configurationId, String name, ConfigSettingsResource settings) throws Exception {
        return setSettings(configurationId, false, DEVICE_NAME_PARAM, name, settings);
    }

    /**
     * For a given configurationId & devId.  Update to the new configuration settings
     *
     * @param configurationId (unique identifier)
     * @param devId           (unique identifier)
     * @param settings        the new settings
     * @return ConfigSettingsResource
     */
    public ConfigSettingsResource setDeviceSettingsByDevId(Long configurationId, String devId, ConfigSettingsResource settings)
            throws Exception {
        return setSettings(configurationId, false, DEVICE_ID_PARAM, devId, settings);
    }

    /**
     * For a given configurationId, update to the new configuration settings
     *
     * @param configurationId (unique identifier)
     * @param settings        (common settings)
     * @return ConfigSettingsResource
     */
    public ConfigSettingsResource setCommonSettings(Long configurationId, ConfigSettingsResource settings) throws Exception {
        return setSettings(configurationId, true, null, null, settings);
    }

    /**
     * For a given configurationId & devId.  Update to the new configuration settings
     *
     * @param configurationId  (unique identifier)
     * @param common           (if true the common settings, otherwise the device settings)
     * @param settingsKey      (the json key or id, ex: 'device_id')
     * @param settingsSearch   (the search value)
     * @param settings         (from a form or json file)
     * @return ConfigSettingsResource
     */
    public ConfigSettingsResource setSettings(Long configurationId, boolean common, String settingsKey,
                                              String settingsSearch, ConfigSettingsResource settings) throws Exception {

        //PUT /ws/v1/configs/inventory/{configurationId}/settings/device?device_id=000X...000X

        CustomURIBuilder uriB = uriBuilderFactory.newBuilder().appendToPath("inventory/" + configurationId + "/settings");
        // Path and selector follow the same rules as getSettings, so the PUT addresses the same
        // resource that a matching get reads.
        if (!common) {
            uriB.appendToPath("/device");
        }

        if (settingsKey != null && settingsSearch != null) {
            uriB.addParameter(settingsKey, settingsSearch);
        }

        // Serialised with the settings mixin before sending; a success reply is parsed back into a
        // new ConfigSettingsResource.
        String content = convertConfigSettingsToJson(settings);

        SimpleHttpResponse response = httpClient.put(uriB.build(), content);
        int status = response.getStatusCode();
        // A status of 300 or above throws with the response entity, and nothing is parsed in that
        // case.
        if (status >= 300) {

            throw new BadStatusException("A status of " + status
                    + " was received from the server", status, response.getEntity());

        } else {
            try {

                String s = IOUtils.toString(response.getContent(), "UTF-8");

                return convertConfigSettingsJsonToObj(s);
            } catch (IOException e) {
                throw new IllegalStateException(
                        "Failed to serialize or deserialize", e);
            }

        }
    }

    /**
     * For a given configurationId.  Delete the common config settings
     *
     * @param configurationId (unique identifier)
     * @return SimpleHttpResponse
     */
    public SimpleHttpResponse deleteCommonSettings(Long configurationId) {
        //  DELETE /ws/v1/configs/inventory/{configurationId}/settings
        return deleteSettings(configurationId, true, null, null);
    }

    /**
     * For a given configurationId.  Delete all the device configuration settings
     *
     * @param configurationId (unique identifier)
     * @return SimpleHttpResponse
     */
    public SimpleHttpResponse deleteAllDeviceSettings(Long configurationId) {
        //  DELETE  /ws/v1/configs/inventory/{configurationId}/settings/device
        return deleteSettings(configurationId, false, null, null);
    }

    /**
     * For a given configurationId & device name.  Delete the configuration settings
     *
     * @param configurationId (unique identifier)
     * @param devId           (device name)
     * @return SimpleHttpResponse
     */
    public SimpleHttpResponse deleteDeviceSettingsByName(Long configurationId, String devId) {
        // DELETE  /ws/v1/configs/inventory/{configurationId}/settings/device?device_name=SCB0X....
        return deleteSettings(configurationId, false, DEVICE_NAME_PARAM, devId);
    }

    /**
     * For a given configurationId & devId.  Delete the configuration settings
     *
     * @param configurationId (unique identifier)
     * @param devId           (unique identifier)
     * @return SimpleHttpResponse
     */
    public SimpleHttpResponse deleteDeviceSettingsById(Long configurationId, String devId) {
        // DELETE  /ws/v1/configs/inventory/{configurationId}/settings/device?device_id=000X../
        return deleteSettings(configurationId, false, DEVICE_ID_PARAM, devId);
    }

    /**
     * For a given configurationId & devId.  Delete the targeted configuration settings
     *
     * @param configurationId  (unique identifier)
     * @param common           (if true the common settings, otherwise the device settings)
     * @param settingsKey      (the json key or id, ex: 'device_id')
     * @param settingsSearch   (the search value)
     * @return SimpleHttpResponse
     */
    public SimpleHttpResponse deleteSettings(Long configurationId, boolean common, String settingsKey, String settingsSearch) {
        //DELETE /ws/v1/configs/inventory/{configurationId}/settings/device?device_name=aaaddd
        CustomURIBuilder uriB = uriBuilderFactory.newBuilder().appendToPath("inventory/" + configurationId + "/settings");
        // Same path and selector rules as setSettings; with common false and no selector, the
        // DELETE targets the whole device settings collection, which is how
        // deleteAllDeviceSettings works.
        if (!common) {
            uriB.appendToPath("/device");
        }

        if (settingsKey != null && settingsSearch != null) {
            uriB.addParameter(settingsKey, settingsSearch);
        }
        URI uri = uriB.build();
        // The response is returned without its status being checked, so the caller has to decide
        // whether the delete succeeded.
        return httpClient.delete(uri);
    }

    /** bulk settings Methods ************************************/

    /**
     * Post the content of the selected csv file.
     * POST /ws/v1/configs/inventory/{configurationId}/settings/device/bulk
     */
    public String bulkModifyDeviceSettings(Long configId, String fileName, String csvContent) throws Exception {
        // Passing a null keyType leaves out the key_type parameter.
        return bulkModifyDeviceSettings(configId, fileName, csvContent, null);
    }

    /**
     * Uploads csvContent as one multipart file under inventory/{configId}/settings/device/bulk and
     * returns the server's reply as text; fileName only names the uploaded part.
     */
    public String bulkModifyDeviceSettings(Long configId, String fileName, String csvContent, String keyType) throws Exception {
        //POST /ws/v1/configs/inventory/{configurationId}/settings/device/bulk

        CustomURIBuilder uriB = uriBuilderFactory.newBuilder().
                appendToPath("inventory/" + configId + "/settings/device/bulk");

        // key_type is sent only when keyType is non-null, and the value is forwarded unchanged.
        if (keyType != null) {
            // curl ... v1/configs/inventory/358534/settings/device/bulk?key_type=device_id ...
            uriB.addParameter(CSV_KEY_TYPE, keyType);
        }

        // The CSV is held in memory as the bytes from getBytes(), which uses the platform default
        // charset, and is attached under the name fileName.
        InputStreamBody inputStreamBody = new InputStreamBody(new ByteArrayInputStream(csvContent.getBytes()), fileName);

        // getContent is overridden to write the whole multipart body, boundaries included, into a
        // byte buffer and return a new stream over those bytes, so each call yields the complete
        // encoded request.
        MultipartEntity multipartFileEntity = new MultipartEntity() {
            @Override
            public InputStream getContent() throws IOException, UnsupportedOperationException {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                writeTo(baos);
                return new ByteArrayInputStream(baos.toByteArray());
            }
        };

        // the CSV file is sent as the "data" part
        multipartFileEntity.addPart("data", inputStreamBody);


        // The entity itself is passed to post, not a string body.
        SimpleHttpResponse response = httpClient.post(uriB.build(), multipartFileEntity);
        int status = response.getStatusCode();
        if (status >= 300) {
            throw new BadStatusException("A status of " + status + " was received from the server", status, response.getEntity());
        } else {
            // A success reply is returned as UTF-8 text without parsing.
            return IOUtils.toString(response.getContent(), "UTF-8");
        }
    }

    /**
     * Get the configuration settings
     * GET /ws/v1/configs/inventory/{configurationId}/settings/device/bulk
     */
    public String bulkGetDeviceSettings(Long configId) throws Exception {
        // Defaults to the non-workbook form, so no workbook parameter is sent.
        return bulkGetDeviceSettings(configId, false);
    }

    /**
     * Get the configuration settings
     * GET /ws/v1/configs/inventory/{configurationId}/settings/device/bulk
     */
    public String bulkGetDeviceSettings(Long configId, boolean workbookFormatRequested) throws Exception {
        //GET [CONFIG_HANDLING_SERVER]/ws/v1/configs/inventory/{configurationId}/settings/device/bulk

        CustomURIBuilder builder = uriBuilderFactory.newBuilder()
                .appendToPath("inventory/" + configId + "/settings/device/bulk");


        // workbook=true is set only when requested; false sends no parameter at all rather than
        // workbook=false.
        if (workbookFormatRequested) {
            builder.setParameter("workbook", "true");
        }


        SimpleHttpResponse response = httpClient.get(builder.build());
        int status = response.getStatusCode();
        if (status >= 300) {
            throw new BadStatusException("A status of " + status + " was received from the server", status, response.getEntity());
        } else {
            return IOUtils.toString(response.getContent(), "UTF-8");
        }
    }

    private ConfigSettingsResource convertConfigSettingsJsonToObj(String content)
            throws IOException {
        log.info("convertConfigSettingsJsonToObj: {}", content);

        ConfigSettingsResource obj = null;
        // Same one-shot mapper pattern as the other converters, with the settings mixin registered
        // before reading.
        ObjectMapper mapper = new ObjectMapper();

        try {
            mapper.addMixIn(ConfigSettingsResource.class, ConfigSettingsResourceMixin.class);
            mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true);

            obj = mapper.readValue(content,
                    new TypeReference<ConfigSettingsResource>() {
                    });

            return obj;
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        }
    }

    private String convertConfigSettingsToJson(ConfigSettingsResource config) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            mapper.addMixIn(ConfigSettingsResource.class, ConfigSettingsResourceMixin.class);
            return mapper.writeValueAsString(config);
        } catch (IOException e) {
            throw new DeviceCloudClientException("Failure to process json", e);
        }
    }

    /**
     * Remove all the configurations
     */
    public void removeAll() {
        // The counts are only logged at the end; the method returns nothing and does not throw
        // when single deletes fail.
        int deleted = 0;
        int failures = 0;
        try {
            //for all objects
            Page<ConfigResource> result = getConfigs();

            // Each pass calls getConfigs() again with no cursor, so progress relies on successful
            // deletes removing items from the first page rather than on paging.
            while (result.getCount() > 0) {
                int deletedBefore = deleted;
                for (ConfigResource resource : result.getItems()) {
                    try {
                        delete(resource.getId());
                        deleted++;
                    } catch (BadStatusException e) {
                        failures++;
                    }
                }
                // Without this check, a page whose items all fail could be fetched and retried
                // again and again; e.g. a page of 3 with 2 deleted and 1 failing moves deleted
                // from 0 to 2 and continues, while 3 failures leave it at 0 and stop.
                if (deleted == deletedBefore) {
                    // stop when nothing on this page could be deleted
                    break;
                }
                result = getConfigs();
            }
        } catch (BadStatusException e) {
            // stop when the list of configurations can't be fetched
        }
        log.info("Deleted {} configurations, failed to delete {} configurations", deleted, failures);
    }
}

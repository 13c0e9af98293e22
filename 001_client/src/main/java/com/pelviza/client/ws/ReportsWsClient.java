package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilder;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.ReportsAlarmsResource;
import com.pelviza.client.resource.ReportsAlertsSummaryResource;
import com.pelviza.client.resource.ReportsConnectionsHistoryResource;
import com.pelviza.client.resource.ReportsConnectionsResource;
import com.pelviza.client.resource.ReportsDevicesGeolocationSummaryResource;
import com.pelviza.client.resource.ReportsDevicesSummaryResource;
import com.pelviza.client.resource.ReportsHealthHistoryResource;
import com.pelviza.client.resource.ReportsHealthHistoryStatusResource;
import com.pelviza.client.resource.ReportsHealthResource;
import com.pelviza.client.resource.ReportsMonitorsResource;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client to interface with the DeviceCloud Web Services Reports API
 *
 */
public class ReportsWsClient {

    /**
     * This logger records only bad-status responses from the methods that swallow
     * BadStatusException and return null.
     */
    Logger log = LoggerFactory.getLogger(ReportsWsClient.class);
    private CustomURIBuilderFactory uriBuilderFactory = null;
    private AsyncHttpClient httpClient = null;
    private static final String VERSION_PREFIX = "v";

    /**
     * Each constant's name is sent as the path segment after devices/ by getDeviceSummary, so the
     * names must match the server's report names exactly.
     */
    public enum DevicesSummary {
        carrier,
        network,
        signal_percent,
        carrier2,
        network2,
        signal_percent2,
        connection_status,
        firmware_status,
        health_status,
        restricted_status,
        vendor_id,
        firmware_version,
        type,
        vendor_id_and_type,
        type_and_firmware_version,
        ipsec_status,
        ipsec_status2,
        ipsec_status3,
        ipsec_status4,
        maintenance_mode,
        tags,
        compliance,
        type_and_compliance,
        type_and_group_compliance,
        vendor_id_and_type_and_product_id_and_firmware_id,
    }

    /**
     * Main constructor for this client.
     *
     * @param http the AsyncHttpClient used to communicate with the Device Cloud reports ws.
     * @param devCloudURI the URI of Device Cloud (without the trailing /ws part.)
     * @param version the version of the reports ws API to target.
     */
    public ReportsWsClient(AsyncHttpClient http, URI devCloudURI, String version) {
        // The version is prefixed with "v", so a version of "1" targets the "v1" reports API under
        // the "reports" web service path.
        this.uriBuilderFactory = UriUtils.getWsUri(devCloudURI, "reports", VERSION_PREFIX + version);
        this.httpClient = http;
    }

    /**
     * @return the uriBuilderFactory that this client uses to build its request URIs.
     */
    public CustomURIBuilderFactory getUriBuilderFactory() {
        return this.uriBuilderFactory;
    }

    /**
     * @return the AsyncHttpClient that this client uses to communicate with DeviceCloud
     */
    public AsyncHttpClient getHttpClient() {
        return this.httpClient;
    }

    /**
     * Issues a GET to reports/alarms with no parameters.
     *
     * @return A ReportsAlarmsResource object representing the response from the server.
     */
    public ReportsAlarmsResource getAlarms() {
        return this.getAlarms(Collections.<NameValuePair>emptyList());
    }

    /**
     * Issues a GET to reports/alarms with the given query parameters.
     *
     * @param nvps a list of NameValuePairs representing the query parameters.
     * @return A ReportsAlarmsResource object representing the response from the server.
     */
    public ReportsAlarmsResource getAlarms(List<NameValuePair> nvps) {
        // The trailing slash is part of the request path. The health/history and
        // connections/history paths are built without one.
        CustomURIBuilder builder = this.uriBuilderFactory.newBuilder().appendToPath("alarms/");
        // An empty list adds no parameters, so the no-argument overloads send a bare GET.
        builder.addParameters(nvps);
        URI uri = builder.build();
        ReportsAlarmsResource result = null;

        try {
            SimpleHttpResponse response = this.httpClient.get(uri);

            ObjectMapper mapper = new ObjectMapper();
            // Convert JSON string to Object
            try {
                // JSON errors are rethrown as DeviceCloudClientException, while a bad HTTP status
                // is only logged. After a logged bad status, this method returns null.
                result = mapper.readValue(response.getContent(), ReportsAlarmsResource.class);
            } catch (JsonMappingException e) {
                throw new DeviceCloudClientException("Unable to parse json response", e);
            } catch (JsonParseException e) {
                throw new DeviceCloudClientException("Unable to parse json response", e);
            } catch (IOException e) {
                throw new DeviceCloudClientException("Problem parsing json response", e);
            }
        } catch (BadStatusException e) {
            log.error("Unable to get result for this uri: {}. {}", uri.toString(), e.getMessage());
        }

        return result;
    }

    /**
     * Issues a GET to reports/connections with no parameters.
     *
     * @return A ReportsConnectionsResource object representing the response from the server.
     */
    public ReportsConnectionsResource getConnections() {
        return this.getConnections(Collections.<NameValuePair>emptyList());
    }

    /**
     * Issues a GET to reports/connections with the given query parameters.
     *
     * @param nvps a list of NameValuePairs representing the query parameters.
     * @return A ReportsConnectionsResource object representing the response from the server.
     */
    public ReportsConnectionsResource getConnections(List<NameValuePair> nvps) {
        CustomURIBuilder builder = this.uriBuilderFactory.newBuilder().appendToPath("connections/");
        builder.addParameters(nvps);
        URI uri = builder.build();
        ReportsConnectionsResource result = null;

        try {
            SimpleHttpResponse response = this.httpClient.get(uri);

            ObjectMapper mapper = new ObjectMapper();
            // Convert JSON string to Object
            try {
                result = mapper.readValue(response.getContent(), ReportsConnectionsResource.class);
            } catch (JsonMappingException e) {
                throw new DeviceCloudClientException("Unable to parse json response", e);
            } catch (JsonParseException e) {
                throw new DeviceCloudClientException("Unable to parse json response", e);
            } catch (IOException e) {
                throw new DeviceCloudClientException("Problem parsing json response", e);
            }
        } catch (BadStatusException e) {
            log.error("Unable to get result for this uri: {}. {}", uri.toString(), e.getMessage());
        }

        return result;
    }

    /**
     * Issues a GET to reports/monitors with no parameters.
     *
     * @return A ReportsMonitorsResource object representing the response from the server.
     */
    public ReportsMonitorsResource getMonitors() {
        return this.getMonitors(Collections.<NameValuePair>emptyList());
    }

    /**
     * Issues a GET to reports/monitors with the given query parameters.
     *
     * @param nvps a list of NameValuePairs representing the query parameters.
     * @return A ReportsMonitorsResource object representing the response from the server.
     */
    public ReportsMonitorsResource getMonitors(List<NameValuePair> nvps) {
        CustomURIBuilder builder = this.uriBuilderFactory.newBuilder().appendToPath("monitors/");
        builder.addParameters(nvps);
        URI uri = builder.build();
        ReportsMonitorsResource result = null;

        try {
            SimpleHttpResponse response = this.httpClient.get(uri);

            ObjectMapper mapper = new ObjectMapper();
            // Convert JSON string to Object
            try {
                result = mapper.readValue(response.getContent(), ReportsMonitorsResource.class);
            } catch (JsonMappingException e) {
                throw new DeviceCloudClientException("Unable to parse json response", e);
            } catch (JsonParseException e) {
                throw new DeviceCloudClientException("Unable to parse json response", e);
            } catch (IOException e) {
                throw new DeviceCloudClientException("Problem parsing json response", e);
            }
        } catch (BadStatusException e) {
            log.error("Unable to get result for this uri: {}. {}", uri.toString(), e.getMessage());
        }

        return result;
    }

    /**
     * Issues a GET to reports/health with no parameters.
     *
     * @return A ReportsHealthResource object representing the response from the server.
     */
    public ReportsHealthResource getHealth() {
        return this.getHealth(Collections.<NameValuePair>emptyList());
    }

    /**
     * Issues a GET to reports/health with the given query parameters.
     *
     * @param nvps a list of NameValuePairs representing the query parameters.
     * @return A ReportsHealthResource object representing the response from the server.
     */
    public ReportsHealthResource getHealth(List<NameValuePair> nvps) {
        CustomURIBuilder builder = this.uriBuilderFactory.newBuilder().appendToPath("health/");
        builder.addParameters(nvps);
        URI uri = builder.build();
        ReportsHealthResource result = null;

        try {
            SimpleHttpResponse response = this.httpClient.get(uri);

            ObjectMapper mapper = new ObjectMapper();
            // Convert JSON string to Object
            try {
                result = mapper.readValue(response.getContent(), ReportsHealthResource.class);
            } catch (JsonMappingException e) {
                throw new DeviceCloudClientException("Unable to parse json response", e);
            } catch (JsonParseException e) {
                throw new DeviceCloudClientException("Unable to parse json response", e);
            } catch (IOException e) {
                throw new DeviceCloudClientException("Problem parsing json response", e);
            }
        } catch (BadStatusException e) {
            log.error("Unable to get result for this uri: {}. {}", uri.toString(), e.getMessage());
        }

        return result;
    }

    /**
     * Issues a GET to reports/health/history with no parameters.
     *
     * @return A list of {@link ReportsHealthHistoryResource} objects representing the response from the server.
     */
    public List<ReportsHealthHistoryResource> getHealthHistory() {
        return this.getHealthHistory(Collections.<NameValuePair>emptyList());
    }

    /**
     * Issues a GET to reports/health/history with the given date range.
     *
     * @param startDate the earliest date of health records to fetch.
     * @param endDate   the latest date of health records to fetch.
     * @return A list of {@link ReportsHealthHistoryResource} objects representing the response from the server.
     */
    public List<ReportsHealthHistoryResource> getHealthHistory(Date startDate, Date endDate) {
        // Dates are sent as epoch milliseconds, e.g. one second after the epoch gives "1000". A
        // null date throws NullPointerException before any request is made.
        NameValuePair start = new BasicNameValuePair("start_time", Long.toString(startDate.getTime()));
        NameValuePair end = new BasicNameValuePair("end_time", Long.toString(endDate.getTime()));

        return this.getHealthHistory(Arrays.asList(start, end));
    }

    /**
     * Issues a GET to reports/health/history with the given date range and group parameters to restrict the range of health records.
     *
     * @param startDate the earliest date of health records to fetch.
     * @param endDate   the latest date of health records to fetch.
     * @param groupPath The group path of the devices to fetch the health records for.
     * @param includeChildren true if you want to include child groups.
     * @return A list of {@link ReportsHealthHistoryResource} objects representing the response from the server.
     */
    public List<ReportsHealthHistoryResource> getHealthHistory(Date startDate, Date endDate, String groupPath, boolean includeChildren) {
        NameValuePair start = new BasicNameValuePair("start_time", Long.toString(startDate.getTime()));
        NameValuePair end = new BasicNameValuePair("end_time", Long.toString(endDate.getTime()));
        // A null groupPath is still added as a "group" pair; its encoding is left to the URI
        // builder.
        NameValuePair group = new BasicNameValuePair("group", groupPath);
        // Boolean.toString gives "true" or "false" as the child_groups value.
        NameValuePair child = new BasicNameValuePair("child_groups",Boolean.toString(includeChildren));

        return this.getHealthHistory(Arrays.asList(start, end, group, child));
    }

    /**
     * Issues a GET to reports/health/history with the given date range and device type parameters to restrict the range
     * of health records.
     *
     * @param startDate the earliest date of health records to fetch.
     * @param endDate   the latest date of health records to fetch.
     * @param deviceTypes A String array of device type names to use to filter the health records.
     * @return A list of {@link ReportsHealthHistoryResource} objects representing the response from the server.
     */
    public List<ReportsHealthHistoryResource> getHealthHistory(Date startDate, Date endDate, String[] deviceTypes) {
        NameValuePair start = new BasicNameValuePair("start_time", Long.toString(startDate.getTime()));
        NameValuePair end = new BasicNameValuePair("end_time", Long.toString(endDate.getTime()));
        // Several device types are sent as one comma-joined "type" value, not as repeated "type"
        // parameters.
        NameValuePair type = new BasicNameValuePair("type", this.arrayString(deviceTypes));

        return this.getHealthHistory(Arrays.asList(start, end, type));
    }

    /**
     * Issues a GET to reports/health/history with the given date range, device type, and group parameters to restrict
     * the range of health records.
     *
     * @param startDate the earliest date of health records to fetch.
     * @param endDate   the latest date of health records to fetch.
     * @param deviceTypes A String array of device type names to use to filter the health records.
     * @param groupPath The group path of the devices to fetch the health records for.
     * @param includeChildren true if you want to include child groups.
     * @return A list of {@link ReportsHealthHistoryResource} objects representing the response from the server.
     */
    public List<ReportsHealthHistoryResource> getHealthHistory(Date startDate, Date endDate, String[] deviceTypes, String groupPath, boolean includeChildren) {
        NameValuePair start = new BasicNameValuePair("start_time", Long.toString(startDate.getTime()));
        NameValuePair end = new BasicNameValuePair("end_time", Long.toString(endDate.getTime()));
        NameValuePair type = new BasicNameValuePair("type", this.arrayString(deviceTypes));
        NameValuePair group = new BasicNameValuePair("group", groupPath);
        NameValuePair child = new BasicNameValuePair("child_groups",Boolean.toString(includeChildren));

        // The pairs are appended in list order, so "type" comes last in the query string even
        // though it is the third argument.
        return this.getHealthHistory(Arrays.asList(start, end, group, child, type));
    }

    /**
     * Issues a PUT to reports/health/history with the given customer ID.
     * <p><i>Note</i>: A PUT will be issued to this resource before a corresponding GET to
     * reports/health/history/status is issued.</p>
     *
     * @param cstId the ID of the customer this API should consider.
     * @return A representation of the initial status of generating health history data.
     */
    public ReportsHealthHistoryStatusResource startHealthHistoryRollup(int cstId) {
        // The customer ID is sent as its decimal text, e.g. 42 gives "42".
        NameValuePair customer = new BasicNameValuePair("customer_id", Integer.toString(cstId));

        return this.startHealthHistoryRollup(Arrays.asList(customer));
    }

    /**
     * Issues a PUT to reports/health/history with the given customer ID and time period.
     * <p><i>Note</i>: A PUT will be issued to this resource before a corresponding GET to
     * reports/health/history/status is issued.</p>
     *
     * @param cstId the ID of the customer this API should consider.
     * @param startDate the first date to include in the health record report.
     * @param endDate the last date to include in the health record report.
     * @return A representation of the initial status of generating health history data.
     */
    public ReportsHealthHistoryStatusResource startHealthHistoryRollup(int cstId, Date startDate, Date endDate) {
        NameValuePair start = new BasicNameValuePair("start_time", Long.toString(startDate.getTime()));
        NameValuePair end = new BasicNameValuePair("end_time", Long.toString(endDate.getTime()));
        NameValuePair customer = new BasicNameValuePair("customer_id", Integer.toString(cstId));

        return this.startHealthHistoryRollup(Arrays.asList(customer, start, end));
    }

    /**
     * Issues a PUT to reports/health/history with the given query parameters.
     * <p><i>Note</i>: A PUT will be issued to this resource before a corresponding GET to
     * reports/health/history/status is issued.</p>
     *
     * @param nvps a list of NameValuePairs representing the query parameters.
     * @return A representation of the initial status of generating health history data.
     */
    public ReportsHealthHistoryStatusResource startHealthHistoryRollup(List<NameValuePair> nvps) {
        CustomURIBuilder builder = this.uriBuilderFactory.newBuilder().appendToPath("health/history");
        builder.addParameters(nvps);
        URI uri = builder.build();
        ReportsHealthHistoryStatusResource result = null;

        try {
            // The PUT carries an empty body; all input travels in the query string.
            SimpleHttpResponse response = this.httpClient.put(uri, "");

            ObjectMapper mapper = new ObjectMapper();
            // Convert JSON string to Object
            try {
                // The response is mapped to a single status object describing the rollup just
                // started, which can later be polled through getHealthHistoryStatus.
                result = mapper.readValue(response.getContent(),
                        new TypeReference<ReportsHealthHistoryStatusResource>() { });
            } catch (JsonMappingException e) {
                throw new DeviceCloudClientException("Unable to parse json response", e);
            } catch (JsonParseException e) {
                throw new DeviceCloudClientException("Unable to parse json response", e);
            } catch (IOException e) {
                throw new DeviceCloudClientException("Problem parsing json response", e);
            }
        } catch (BadStatusException e) {
            log.error("Unable to get result for this uri: {}. {}", uri.toString(), e.getMessage());
        }

        return result;
    }

    /**
     * Converts the given array of strings to the format expected by the reports WS.
     *
     * @param array the strings to join.
     * @return the strings joined with commas.
     */
    private String arrayString(String[] array) {
        // The one-element case skips the StringBuilder, so a lone null element is returned as null
        // rather than as the text "null".
        if (array.length == 1) {
            return array[0];
        } else {
            StringBuilder buf = new StringBuilder();
            for (String s : array) {
                // A comma is added only once the buffer already holds text, so the first element
                // never gets a leading comma.
                if (buf.length() > 0) {
                    buf.append(",");
                }
                buf.append(s);
            }
            return buf.toString();
        }
    }

    /**
     * Issues a GET to reports/health/history with the given query parameters.
     *
     * @param nvps a list of NameValuePairs representing the query parameters.
     * @return A list of ReportsHealthHistoryResource objects representing the records from the server.
     */
    public List<ReportsHealthHistoryResource> getHealthHistory(List<NameValuePair> nvps) {
        CustomURIBuilder builder = this.uriBuilderFactory.newBuilder().appendToPath("health/history");
        builder.addParameters(nvps);
        URI uri = builder.build();
        List<ReportsHealthHistoryResource> result = null;

        try {
            SimpleHttpResponse response = this.httpClient.get(uri);

            ObjectMapper mapper = new ObjectMapper();
            // Convert JSON string to Object
            try {
                // The TypeReference keeps the element type, so Jackson builds
                // ReportsHealthHistoryResource elements instead of plain maps.
                result = mapper.readValue(response.getContent(),
                        new TypeReference<List<ReportsHealthHistoryResource>>() { });
            } catch (JsonMappingException e) {
                throw new DeviceCloudClientException("Unable to parse json response", e);
            } catch (JsonParseException e) {
                throw new DeviceCloudClientException("Unable to parse json response", e);
            } catch (IOException e) {
                throw new DeviceCloudClientException("Problem parsing json response", e);
            }
        } catch (BadStatusException e) {
            log.error("Unable to get result for this uri: {}. {}", uri.toString(), e.getMessage());
        }

        return result;
    }

    /**
     * Issues a GET to reports/health/history/status.
     *
     * @return A ReportsHealthHistoryStatusResource object representing the response from the server.
     */
    public ReportsHealthHistoryStatusResource getHealthHistoryStatus() {
        // No query parameters are added; this only reads the status of a rollup started by a PUT
        // to health/history.
        CustomURIBuilder builder = this.uriBuilderFactory.newBuilder().appendToPath("health/history/status");
        URI uri = builder.build();
        ReportsHealthHistoryStatusResource result = null;

        try {
            SimpleHttpResponse response = this.httpClient.get(uri);

            ObjectMapper mapper = new ObjectMapper();
            // Convert JSON string to Object
            try {
                result = mapper.readValue(response.getContent(),
                        new TypeReference<ReportsHealthHistoryStatusResource>() { });
            } catch (JsonMappingException e) {
                throw new DeviceCloudClientException("Unable to parse json response", e);
            } catch (JsonParseException e) {
                throw new DeviceCloudClientException("Unable to parse json response", e);
            } catch (IOException e) {
                throw new DeviceCloudClientException("Problem parsing json response", e);
            }
        } catch (BadStatusException e) {
            log.error("Unable to get result for this uri: {}. {}", uri.toString(), e.getMessage());
        }

        return result;
    }

    /**
     * Issues a PUT to reports/connections/history with no parameters.
     *
     * @return the server's response parsed as a String.
     */
    public String saveConnectionsHistorySnapshot() {
        // With no parameters the PUT has no customer_id or timestamp.
        return this.saveConnectionsHistorySnapshot(Collections.<NameValuePair>emptyList());
    }

    /**
     * Issues a PUT to reports/connections/history with a customer ID and time stamp parameter for the snapshot.
     *
     * @param cstId  the ID of the customer this API should consider.
     * @param timestamp  a date indicating the timestamp at which to save this snapshot.
     * @return the server's response parsed as a String.
     */
    public String saveConnectionsHistorySnapshot(int cstId, Date timestamp) {
        // The snapshot time is sent as epoch milliseconds in the "timestamp" parameter.
        NameValuePair start = new BasicNameValuePair("timestamp", Long.toString(timestamp.getTime()));
        NameValuePair cstIdParam = new BasicNameValuePair("customer_id", Integer.toString(cstId));

        return this.saveConnectionsHistorySnapshot(Arrays.asList(start, cstIdParam));
    }

    /**
     * Issues a PUT to reports/connections/history with the given query parameters.
     *
     * @param nvps a list of NameValuePairs representing the query parameters.
     * @return the server's response parsed as a String.
     */
    public String saveConnectionsHistorySnapshot(List<NameValuePair> nvps) {
        CustomURIBuilder builder = this.uriBuilderFactory.newBuilder().appendToPath("connections/history");
        builder.addParameters(nvps);
        URI uri = builder.build();
        String result = null;

        try {
            // The PUT carries an empty body; any parameters travel in the query string.
            SimpleHttpResponse response = this.httpClient.put(uri, "");

            ObjectMapper mapper = new ObjectMapper();
            // Convert JSON string to Object
            try {
                // The response must be a single JSON string value to map to String; any other JSON
                // shape raises a mapping error that is rethrown as DeviceCloudClientException.
                result = mapper.readValue(response.getContent(), String.class);
            } catch (JsonMappingException e) {
                throw new DeviceCloudClientException("Unable to parse json response", e);
            } catch (JsonParseException e) {
                throw new DeviceCloudClientException("Unable to parse json response", e);
            } catch (IOException e) {
                throw new DeviceCloudClientException("Problem parsing json response", e);
            }
        } catch (BadStatusException e) {
            log.error("Unable to get result for this uri: {}. {}", uri.toString(), e.getMessage());
        }

        return result;
    }

    /**
     * Issues a GET to reports/connections/history with no parameters.
     *
     * @return A list of ReportsConnectionsHistoryResource objects.
     */
    public List<ReportsConnectionsHistoryResource> getConnectionsHistory() {
        return this.getConnectionsHistory(Collections.<NameValuePair>emptyList());
    }

    /**
     * Issues a GET to reports/connections/history with the given date range.
     *
     * @param startDate the date to start looking for connection records.
     * @param endDate the date to stop looking for connection records.
     * @return A list of ReportsConnectionsHistoryResource objects.
     */
    public List<ReportsConnectionsHistoryResource> getConnectionsHistory(Date startDate, Date endDate) {
        NameValuePair start = new BasicNameValuePair("start_time", Long.toString(startDate.getTime()));
        NameValuePair end = new BasicNameValuePair("end_time", Long.toString(endDate.getTime()));

        return this.getConnectionsHistory(Arrays.asList(start, end));
    }

    /**
     * Issues a GET to reports/connections/history with the given date range and group path.
     *
     * @param startDate the date to start looking for connection records.
     * @param endDate the date to stop looking for connection records.
     * @param groupPath the group to which the history should be restricted.
     * @return A list of ReportsConnectionsHistoryResource objects.
     */
    public List<ReportsConnectionsHistoryResource> getConnectionsHistoryByGroup(Date startDate, Date endDate, String groupPath) {
        NameValuePair start = new BasicNameValuePair("start_time", Long.toString(startDate.getTime()));
        NameValuePair end = new BasicNameValuePair("end_time", Long.toString(endDate.getTime()));
        NameValuePair group = new BasicNameValuePair("group", groupPath);

        // Only the group restricts these records; no type parameter is sent.
        return this.getConnectionsHistory(Arrays.asList(start, end, group));
    }

    /**
     * Issues a GET to reports/connections/history with the given date range and device type.
     *
     * @param startDate the date to start looking for connection records.
     * @param endDate the date to stop looking for connection records.
     * @param deviceType the device type to which the history should be restricted.
     * @return A list of ReportsConnectionsHistoryResource objects.
     */
    public List<ReportsConnectionsHistoryResource> getConnectionsHistoryByDeviceType(Date startDate, Date endDate, String deviceType) {
        NameValuePair start = new BasicNameValuePair("start_time", Long.toString(startDate.getTime()));
        NameValuePair end = new BasicNameValuePair("end_time", Long.toString(endDate.getTime()));
        NameValuePair type = new BasicNameValuePair("type", deviceType);

        // Only the device type restricts these records; no group parameter is sent.
        return this.getConnectionsHistory(Arrays.asList(start, end, type));
    }

    /**
     * Issues a GET to reports/connections/history with the given date range, device type, and group path.
     *
     * @param startDate the date to start looking for connection records.
     * @param endDate the date to stop looking for connection records.
     * @param deviceType the device type to which the history should be restricted.
     * @param groupPath the group path to which the history should be restricted.
     * @return A list of ReportsConnectionsHistoryResource objects.
     */
    public List<ReportsConnectionsHistoryResource> getConnectionsHistory(Date startDate, Date endDate, String deviceType, String groupPath) {
        NameValuePair start = new BasicNameValuePair("start_time", Long.toString(startDate.getTime()));
        NameValuePair end = new BasicNameValuePair("end_time", Long.toString(endDate.getTime()));
        NameValuePair type = new BasicNameValuePair("type", deviceType);
        NameValuePair group = new BasicNameValuePair("group", groupPath);

        // The group pair precedes the type pair in the query even though the arguments run the
        // other way.
        return this.getConnectionsHistory(Arrays.asList(start, end, group, type));
    }

    /**
     * Issues a GET to reports/connections/history with the given query parameters.
     *
     * @param nvps a list of NameValuePairs representing the query parameters to use.
     * @return A list of ReportsConnectionsHistoryResource objects.
     */
    public List<ReportsConnectionsHistoryResource> getConnectionsHistory(List<NameValuePair> nvps) {
        CustomURIBuilder builder = this.uriBuilderFactory.newBuilder().appendToPath("connections/history");
        builder.addParameters(nvps);
        URI uri = builder.build();
        List<ReportsConnectionsHistoryResource> result = null;

        try {
            SimpleHttpResponse response = this.httpClient.get(uri);

            ObjectMapper mapper = new ObjectMapper();
            // Convert JSON string to Object
            try {
                // The TypeReference keeps the element type so that each entry maps to a
                // ReportsConnectionsHistoryResource.
                result = mapper.readValue(response.getContent(),
                        new TypeReference<List<ReportsConnectionsHistoryResource>>() { });
            } catch (JsonMappingException e) {
                throw new DeviceCloudClientException("Unable to parse json response", e);
            } catch (JsonParseException e) {
                throw new DeviceCloudClientException("Unable to parse json response", e);
            } catch (IOException e) {
                throw new DeviceCloudClientException("Problem parsing json response", e);
            }
        } catch (BadStatusException e) {
            log.error("Unable to get result for this uri: {}. {}", uri.toString(), e.getMessage());
        }

        return result;
    }

    /**
     * Issues a GET to reports/devices/{report}.
     *
     * @param targetReport the value after devices/.
     * @param query The query string, passed in the right format.
     * @return A {@link ReportsDevicesSummaryResource} representing the response from the server.
     */
    public ReportsDevicesSummaryResource getDeviceSummary(DevicesSummary targetReport, String query) {
        // Passing a null map means only the optional query parameter is sent.
        return this.getDeviceSummary(targetReport, query, null);
    }

    /**
     * Issues a GET to reports/devices/{report}.
     *
     * @param targetReport the value after devices/.
     * @param query The query string, passed in the right format.
     * @param params A map containing any additional parameters to include in this call.
     * @return A {@link ReportsDevicesSummaryResource} representing the response from the server.
     */
    public ReportsDevicesSummaryResource getDeviceSummary(DevicesSummary targetReport, String query, Map<String,String>params) {
        // The enum constant's name becomes the path segment as written, e.g. signal_percent gives
        // "devices/signal_percent". A null targetReport throws NullPointerException.
        String report = targetReport.toString();
        CustomURIBuilder builder = this.uriBuilderFactory.newBuilder().appendToPath("devices/" + report);

        // With a null query the "query" parameter is left out entirely rather than sent empty.
        if (query != null) {
            builder.addParameter("query", query);
        }

        // A null map adds nothing, and each entry becomes one query parameter. Map iteration order
        // sets the order of the parameters in the URI.
        if (params != null) {
            // Add these params in iteratively.
            params.forEach((key, value) -> builder.addParameter(key, value));
        }

        URI uri = builder.build();
        // A BadStatusException from get is not caught here, so it reaches the caller. The
        // list-based getters above catch it, log it and return null instead.
        SimpleHttpResponse response = this.httpClient.get(uri);
        ObjectMapper mapper = new ObjectMapper();


        try {
            // The whole body is read into a String, decoded as UTF-8, before mapping.
            String content = IOUtils.toString(response.getContent(), "UTF-8");
            return mapper.readValue(content,
                            ReportsDevicesSummaryResource.class);
        } catch (JsonMappingException e) {
            throw new DeviceCloudClientException("Unable to parse json response", e);
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        }
    }

    /**
     * Issues a GET to reports/devices/geolocation.
     * 
     * @param zoomLevel the zoom level, or null to omit it.
     * @param swLatLong the south-west corner as latitude/longitude, or null to omit it.
     * @param neLatLong the north-east corner as latitude/longitude, or null to omit it.
     * @param query the query string, or null to omit it.
     * @param groupingThreshold the grouping threshold, or null to omit it.
     * @return ReportsDevicesGeolocationSummaryResource
     */
    public ReportsDevicesGeolocationSummaryResource getDeviceGeolocationSummary(
            String zoomLevel, String swLatLong, String neLatLong, String query, Integer groupingThreshold) {

        CustomURIBuilder builder = this.uriBuilderFactory.newBuilder().appendToPath(
                "devices/geolocation");
        // Each argument left null is omitted from the query instead of being sent with an empty
        // value.
        if (zoomLevel != null) {
            builder.addParameter("zoom_level", zoomLevel);
        }
        if (swLatLong != null) {
            builder.addParameter("sw_lat_long", swLatLong);
        }
        if (neLatLong != null) {
            builder.addParameter("ne_lat_long", neLatLong);
        }
        if (query != null) {
            builder.addParameter("query", query);
        }
        if (groupingThreshold != null) {
            // The Integer is sent as its decimal text, e.g. 5 gives "5".
            builder.addParameter("grouping_threshold", groupingThreshold.toString());
        }
        URI uri = builder.build();
        // As in getDeviceSummary, a BadStatusException is not caught here and reaches the caller.
        SimpleHttpResponse response = this.httpClient.get(uri);
        ObjectMapper mapper = new ObjectMapper();

        try {
            String content = IOUtils.toString(response.getContent(), "UTF-8");
            return mapper.readValue(
                    content, ReportsDevicesGeolocationSummaryResource.class);
        } catch (JsonMappingException e) {
            throw new DeviceCloudClientException("Unable to parse json response", e);
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        }
    }

    /**
     * Issues a GET to reports/alerts.
     * 
     * @return ReportsAlertsSummaryResource
     */
    public ReportsAlertsSummaryResource getAlertsSummary() {
        // A null query sends the request to alerts with no parameters.
        return this.getAlertsSummary(null);
    }

    /**
     * Issues a GET to reports/alerts.
     * 
     * @param query the query string, or null to omit it.
     * @return ReportsAlertsSummaryResource
     */
    public ReportsAlertsSummaryResource getAlertsSummary(String query) {
        CustomURIBuilder builder = this.uriBuilderFactory.newBuilder().appendToPath("alerts");
        if (query != null) {
            builder.addParameter("query", query);
        }
        URI uri = builder.build();
        // A BadStatusException from get is not caught here and reaches the caller instead of
        // producing a null result.
        SimpleHttpResponse response = this.httpClient.get(uri);
        ObjectMapper mapper = new ObjectMapper();

        try {
            // The whole body is read into a String before mapping; a JsonParseException falls
            // through to the IOException branch.
            String content = IOUtils.toString(response.getContent(), "UTF-8");
            return mapper.readValue(
                    content, ReportsAlertsSummaryResource.class);
        } catch (JsonMappingException e) {
            throw new DeviceCloudClientException("Unable to parse json response", e);
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        }
    }
}

package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilder;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.PushMessage;
import com.pelviza.client.resource.jackson.PushMessageDeserializer;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client for the Monitors History API
 */
public class MonitorsWsClient {
    Logger log = LoggerFactory.getLogger(MonitorsWsClient.class);

    private static final String VERSION_PREFIX = "v";
    private final CustomURIBuilderFactory uriBuilderFactory;
    private final AsyncHttpClient httpClient;

    private final int pageSize;
    private final FormatType formatType;

    public enum FormatType {
        JSON, XML
    }

    public MonitorsWsClient(AsyncHttpClient http, URI devCloudURI, String version) {
        this.uriBuilderFactory = UriUtils.getWsUri(devCloudURI, "monitors", VERSION_PREFIX + version);
        this.httpClient = http;
        // -1 is the sentinel that leaves out the size parameter, so the server default applies.
        this.pageSize = -1; // use the server default
        this.formatType = FormatType.JSON;  // default to JSON
    }

    private MonitorsWsClient(AsyncHttpClient httpClient, CustomURIBuilderFactory uriBuilderFactory, int pageSize, FormatType ft) {
        this.httpClient = httpClient;
        this.uriBuilderFactory = uriBuilderFactory;
        this.pageSize = pageSize;
        this.formatType = ft;
    }

    public MonitorsWsClient withPageSize(int ps) {
        MonitorsWsClient rc = new MonitorsWsClient(httpClient, uriBuilderFactory, ps, formatType);
        return rc;
    }

    public MonitorsWsClient withFormat(FormatType ft) {
        MonitorsWsClient rc = new MonitorsWsClient(httpClient, uriBuilderFactory, pageSize, ft);
        return rc;
    }

    /**
     * Get a list of monitor push events (most recent page of results)
     * @param monId id of the monitor to fetch
     * @return List of push events
     */
    public <T> Page<PushMessage<T>> getHistory(int monId) {
        URI uri = uriBuilder(monId).build();
        return getPage(uri);
    }

    public <T> Page<PushMessage<T>> getHistoryAfter(int monId, long start_time) {
        URI uri = uriBuilder(monId, start_time, null).build();
        return getPage(uri);
    }

    public <T> Page<PushMessage<T>> getHistoryBefore(int monId, long end_time) {
        URI uri = uriBuilder(monId, null, end_time).build();
        return getPage(uri);
    }

    public <T> Page<PushMessage<T>> getHistoryBetween(int monId, long start_time, long end_time) {
        URI uri = uriBuilder(monId, start_time, end_time).build();
        return getPage(uri);
    }

    public <T> Page<PushMessage<T>> getRecentHistory(int monId, long val, TimeUnit units) {
        // For example, val 30 with SECONDS gives a start time 30000 ms before now.
        long start_time = System.currentTimeMillis() - units.toMillis(val);
        return getHistoryAfter(monId, start_time);
    }

    /**
     * Get most recent push message on a specified monitor with the specified topic fragment.
     * <p>
     * The history API can't be queried by topic fragment, so the filtering is done on the client side.
     *
     * @param monId monitor id
     * @param val amount of time to look back
     * @param units units of time
     * @param topicPortion fragment of a topic to look for.  Exact match is required.
     * @return most recent push matching topic fragment
     */
    public <T> PushMessage<T> getRecentPushMessage(int monId, long val, TimeUnit units, String topicPortion) {
        // get the pushes of the requested time window
        final Page<PushMessage<T>> page = getRecentHistory(monId, val, units);
        if (page.getCount() == 0) {
            return null;
        }

        // get the most recent value of the property that we're looking for.
        // we don't know how long we have to go back to find this.  Basically have to go through the window's event history after
        // filtering.
        return Lists.reverse(page.getItems()).stream()
            .filter(msg -> Iterables.contains(Splitter.on('/').split(msg.getTopic()), topicPortion))
            .findFirst()
            .orElse(null);
    }

    /**
     * Fetch a page of push messages from the given uri.
     *
     * @param uri fully constructed URI to fetch
     * @return Page of push messages
     */
    public <T> Page<PushMessage<T>> getPage(URI uri) {
        log.debug("Fetching monitor history: {}", uri);

        Page<PushMessage<T>> results = null;
        try {
            SimpleHttpResponse response = this.httpClient.get(uri);
            results = convertHistory(response.getContent());
        } catch (BadStatusException e) {
            log.error("Unable to get push events for this uri: {}. {}", uri, e.getMessage());
            // Unlike the jobs client, a bad status is wrapped in DeviceCloudClientException here,
            // which isHistoryApiAvailable depends on.
            throw new DeviceCloudClientException("Couldn't retrieve history: " + e.getMessage(), e);
        }
        return results;
    }

    private static <T> Page<PushMessage<T>> convertHistory(InputStream content) {
        Page<PushMessage<T>> page = null;

        ObjectMapper om = new ObjectMapper();
        try {
            PushMessageDeserializer.setupMapper(om);
            // T is erased at runtime, so the payload type comes from how PushMessageDeserializer
            // sets up the mapper.
            page = om.readValue(content, new TypeReference<Page<PushMessage<T>>>() {});
        } catch (JsonMappingException e) {
            throw new DeviceCloudClientException("Unable to parse json response", e);
        } catch (JsonParseException e) {
            throw new DeviceCloudClientException("Unable to parse json response", e);
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        }

        return page;
    }


    // =======
    // Text handlers
    // =======

    public String getHistoryAsText(int monId) {
        URI uri = uriBuilder(monId).build();
        return getHistoryAsText(uri);
    }

    public String getHistoryAfterAsText(int monId, long start_time) {
        URI uri = uriBuilder(monId, start_time, null).build();
        return getHistoryAsText(uri);
    }

    public String getHistoryBeforeAsText(int monId, long end_time) {
        URI uri = uriBuilder(monId, null, end_time).build();
        return getHistoryAsText(uri);
    }

    public String getHistoryBetweenAsText(int monId, long start_time, long end_time) {
        URI uri = uriBuilder(monId, start_time, end_time).build();
        return getHistoryAsText(uri);
    }


    // =======
    // Functions that lay out parameters and create URIs.
    // =======


    @VisibleForTesting
    public CustomURIBuilder uriBuilder(int monId) {
        return uriBuilder(monId, null, null);
    }

    /**
     * Build the history URI for a monitor, with the configured format and page size and an optional time range.
     *
     * @param monId Id of the monitor.
     * @param start_time optional start of the time range
     * @param end_time optional end of the time range
     * @return builder for the history URI.
     */
    @VisibleForTesting
    public CustomURIBuilder uriBuilder(int monId, Long start_time, Long end_time) {
        String format = "";
        // The XML format adds ".xml" to the id segment, e.g. "history/5.xml".
        if (formatType == FormatType.XML) format = ".xml";

        CustomURIBuilder builder = uriBuilderFactory.newBuilder()
                .appendToPath("history/" + monId + format);

        // Only -1 leaves out the size; any other value, even zero or negative, is sent as given.
        if (pageSize != -1) {
            builder.addParameter("size", Integer.toString(pageSize));
        }
        if (start_time != null) {
            builder.addParameter("start_time", Long.toString(start_time));
        }
        if (end_time != null) {
            builder.addParameter("end_time", Long.toString(end_time));
        }

        return builder;
    }

    /**
     * Perform a HTTP request with the given uri and read the response as text.
     *
     * @param uri Fully constructed uri to contact.
     * @return History text.
     */
    public String getHistoryAsText(URI uri) {
        try {
            log.debug("Fetching monitor history as text: {}", uri);

            SimpleHttpResponse response = this.httpClient.get(uri);
            InputStream is = response.getContent();
            // Decoded as UTF-8, and every line, including the last, ends with "\n".
            BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder buf = new StringBuilder();
            String line = in.readLine();
            while (line != null) {
                buf.append(line);
                buf.append("\n");
                line = in.readLine();
            }
            String msgS = buf.toString();
            return msgS;
        } catch (Exception e) {
            log.error("Unable to get history for this uri: {}. {}", uri, e.getMessage(), e);
            throw new DeviceCloudClientException("Problem retrieving monitor history: " + e.getMessage(), e);
        }
    }

    public boolean isHistoryApiAvailable() {
        try {
            // -42 serves as an id the server should reject, so an error is expected either way.
            getHistory(-42);
        } catch (DeviceCloudClientException e) {
            final String msg = e.getMessage().toLowerCase();

            // A monitor read error means the endpoint exists, so the history API is available.
            if (msg.contains("error reading monitor")) {
                return true;
            }

            if (msg.contains("web service does not exist")) {
                return false;
            }

            // any other error code
            throw e;
        }
        // Getting a result for the bogus id means the API is not behaving as expected.
        throw new DeviceCloudClientException("The monitors history API is not functioning correctly");
    }

    public SimpleHttpResponse resetMonitor(int monId) {
        URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory/" + monId + "/reset").build();

        return httpClient.post(uri, "");
    }

    public SimpleHttpResponse forceResetMonitorLosePersistence(int monId) throws Exception {
        // The clear_persistence flag makes this reset drop the monitor's persisted state, unlike
        // resetMonitor.
        URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory/" + monId + "/reset")
                .addParameter("clear_persistence", "true")
                .build();

        return httpClient.post(uri, "");
    }
}

/*
 * Runs the JSON v1 clients for streams, events, jobs, files and firmware updates, built by
 * WsClientFactory, against one CloudStandIn for the class. VersionedApiHelper is checked against
 * the same server. Some paths can only be read through the clients. For those, write first seeds
 * data with a plain HTTP PUT and the typed client then reads it back. map reduces each returned
 * page to one field, so a test can compare items and their order as a list. Each test uses its own
 * ids, streams, filesets or devices.
 */
package com.pelviza.client.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelviza.client.BadStatusException;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.WsClientFactory;
import com.pelviza.client.helpers.VersionedApiHelper;
import com.pelviza.client.resource.DataPointRollupResource;
import com.pelviza.client.resource.EventsResource;
import com.pelviza.client.resource.FilesResource;
import com.pelviza.client.resource.FilesetsResource;
import com.pelviza.client.resource.FirmwareUpdateProgressResource;
import com.pelviza.client.resource.FirmwareUpdateRequestResource;
import com.pelviza.client.resource.FirmwareUpdateResource;
import com.pelviza.client.resource.FirmwareUpdateResponseResource;
import com.pelviza.client.resource.JobStatus;
import com.pelviza.client.resource.JobType;
import com.pelviza.client.resource.JobsResource;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.StreamsHistoryResource;
import com.pelviza.client.resource.StreamsResource;
import com.pelviza.client.resource.TargetsResource;
import com.pelviza.commons.http.HttpClient;
import com.pelviza.commons.http.HttpClient.HttpResult;
import com.pelviza.standin.CloudStandIn;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.http.entity.ContentType;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JSON (v1) streams, events, jobs, files and firmware update clients and the versioned API
 * checks through WsClientFactory against the cloud stand-in, then the
 * faults of their history, CSV and path rules.
 */
public class StreamsEventsJobsFilesWsTest {

    /**
     * One server for the whole class; tests keep to separate ids so counts do not mix.
     */
    private static CloudStandIn standIn;
    private static WsClientFactory factory;

    @BeforeClass
    public static void start() throws Exception {
        // Both fields are set once for the whole class.
        standIn = CloudStandIn.start(0, 0);
        factory = new WsClientFactory("localhost", standIn.getPort(), false, "user", "secret");
    }

    @AfterClass
    public static void stop() throws Exception {
        // Tears down the factory's clients before stopping the server.
        factory.teardown();
        standIn.stop();
    }

    /** Writes the input of a read-only path with a plain HTTP call. */
    private static void write(String method, String path, String json) throws Exception {
        // Writes under /ws/v1/; any status below 300 counts as success, so both 200 and 201
        // answers pass.
        HttpResult result = new HttpClient("http://localhost:" + standIn.getPort(), "user", "secret")
                .requestAndRetry429(method, "/ws/v1/" + path, json, Collections.emptyMap(), 0, 0);
        assertTrue(result.getCode() < 300);
    }

    /**
     * One history entry with the timestamp kept as text in the form the server reads.
     */
    private static StreamsHistoryResource point(String stream, String value, String time) {
        StreamsHistoryResource h = new StreamsHistoryResource();
        h.setStream_id(stream);
        h.setValue(value);
        h.setTimestamp(time);
        return h;
    }

    /**
     * Maps each item on a page to one field, keeping the page order.
     */
    private static <T, R> List<R> map(Page<T> page, java.util.function.Function<T, R> f) {
        return page.getItems().stream().map(f).collect(Collectors.toList());
    }

    /** Stream inventory, history (single and list), newest entry, bulk CSV, rollups. */
    @Test
    public void streams() throws Exception {
        StreamsWsClient streams = factory.getStreamsWsClient("1");
        // setId returns the resource, so it can be chained.
        StreamsResource temp = new StreamsResource().setId("dev1/temp");
        temp.setUnits("C");
        // create returns a page, and the created stream is its first item.
        assertEquals("dev1/temp", streams.create(temp).getItems().get(0).getId());
        streams.create(new StreamsResource().setId("dev1/hum"));
        assertEquals(Arrays.asList("dev1/temp", "dev1/hum"), map(streams.getInventory(), StreamsResource::getId));
        assertEquals("C", streams.getStream("dev1/temp").getUnits());
        // A stream that is not held is an error status, 404, not a null result.
        try {
            streams.getStream("dev1/none");
            fail("a stream not held");
        } catch (BadStatusException e) {
            assertEquals(404, e.getStatusCode());
        }

        // The list form of addHistory takes three temperature points; the single form below adds
        // the humidity point.
        streams.addHistory(Arrays.asList(point("dev1/temp", "20", "2026-01-01T00:00:00Z"),
                point("dev1/temp", "21", "2026-01-01T00:01:00Z"), point("dev1/temp", "22", "2026-01-01T13:00:00Z")));
        streams.addHistory(point("dev1/hum", "50", "2026-01-01T00:00:00Z"));
        // History holds only the named stream's points, oldest first.
        assertEquals(Arrays.asList("20", "21", "22"), map(streams.getHistory("dev1/temp"), StreamsHistoryResource::getValue));
        // The newest entry is the one with the latest timestamp.
        assertEquals("22", streams.getMostRecentHistory("dev1/temp").getValue());
        String csv = streams.getBulkHistory("dev1/temp").getContentAsString();
        // Four lines for the three temperature points; the humidity value 50 must not appear.
        assertEquals(4, csv.split("\n").length);
        assertTrue(csv.contains(",21,") && !csv.contains("50"));

        // Expects two rollup values, 2.0 then 1.0, from the three dev1/temp points.
        assertEquals(Arrays.asList(2.0, 1.0), map(streams.getRollup("dev1/temp"), DataPointRollupResource::getValue));

        // Deleting one stream's history leaves the other stream's history in place.
        streams.deleteHistory("dev1/temp");
        assertNull(streams.getMostRecentHistory("dev1/temp"));
        assertEquals("50", streams.getMostRecentHistory("dev1/hum").getValue());
    }

    /** Events inventory, by time range (Date and epoch), by query, and in bulk. */
    @Test
    public void events() throws Exception {
        // Three events: e1 and e2 for customer 2, and e3 for customer 3 with type login.
        write("PUT", "events/inventory", "[{\"id\":\"e1\",\"customer_id\":2,\"type\":\"alert\",\"timestamp\":\"2026-01-01T00:00:00Z\"},"
                + "{\"id\":\"e2\",\"customer_id\":2,\"type\":\"alert\",\"timestamp\":\"2026-01-03T00:00:00Z\"},"
                + "{\"id\":\"e3\",\"customer_id\":3,\"type\":\"login\",\"timestamp\":\"2026-01-05T00:00:00Z\"}]");
        EventsWsClient events = factory.getEventsWsClient("1");
        assertEquals(3, events.getInventory().getItems().size());
        // A range boundary placed between e1 and e2.
        long jan2 = 1767312000000L;
        // Two days of milliseconds, at 86400000 each, after jan2, so it falls between e2 and e3.
        long jan4 = jan2 + 2 * 86400000L;
        // The Date range from jan2 to jan4 holds only e2.
        assertEquals(Collections.singletonList("e2"), map(events.getInventory(new Date(jan2), new Date(jan4)), EventsResource::getId));
        // The epoch-millisecond form with no end returns every event from jan2 on.
        assertEquals(Arrays.asList("e2", "e3"), map(events.getInventory(jan2, null), EventsResource::getId));
        // The query selects by type, and only e3 is a login.
        assertEquals(Collections.singletonList("e3"), map(events.getInventory(null, null, "type='login'"), EventsResource::getId));
        assertEquals(Collections.singletonList("e3"), map(events.getInventory(3, null), EventsResource::getId));
        // The bulk CSV for these arguments is split into three lines.
        assertEquals(3, events.getBulk(null, null, 2, true).split("\n").length);
    }

    /** Jobs read with their names turned into codes, bulk CSV, delete; an unknown name fails. */
    @Test
    public void jobs() throws Exception {
        // Seeds jobs with mode and type names, which the client turns into numeric codes when it
        // reads them.
        write("PUT", "jobs/inventory", "[{\"id\":11,\"job_type\":\"update_firmware\",\"job_status\":\"complete\","
                + "\"job_sync_mode\":\"asynchronous\",\"job_reply_mode\":\"only\",\"job_offline_mode\":\"online\","
                + "\"job_targets\":\"dev1\"},{\"id\":12,\"job_type\":\"send_message\",\"job_status\":\"new\","
                + "\"job_sync_mode\":\"synchronous\",\"job_reply_mode\":\"all\",\"job_offline_mode\":\"offline\"}]");
        JobsWsClient jobs = factory.getJobsWsClient("1");
        assertEquals(2, jobs.getJobs().getItems().size());
        JobsResource job = jobs.getJob(11L);
        // The type name update_firmware is read as the FirmwareUpdate code.
        assertEquals(JobType.FirmwareUpdate.value(), job.getJob_type().shortValue());
        assertEquals(JobStatus.JOB_STATUS_COMPLETE.value(), job.getJob_status().shortValue());
        // The reply mode "only" is read as 2 and the offline mode "online" as 1.
        assertEquals(2, job.getJob_reply_mode().shortValue());
        assertEquals(1, job.getJob_offline_mode().shortValue());
        assertEquals("dev1", job.getJob_targets().getSubString(1, 4));
        // The query matches only job 12, and the CSV has two lines.
        assertEquals(2, jobs.bulkGet("job_status='new'", null).split("\n").length);
        // cancelJob returns the job with its status already changed to canceled.
        assertEquals(JobStatus.JOB_STATUS_CANCELED.value(), jobs.cancelJob(12L).getJob_status().shortValue());
        jobs.deleteJob(12L);
        // After the delete, only job 11 is left.
        assertEquals(Collections.singletonList(11L), map(jobs.getJobs(), JobsResource::getId));

        // A reply mode name the client has no code for, so reading this job throws
        // DeviceCloudClientException.
        write("PUT", "jobs/inventory/13", "{\"id\":13,\"job_reply_mode\":\"sometimes\"}");
        try {
            jobs.getJob(13L);
            fail("an unknown reply mode name must not be read");
        } catch (DeviceCloudClientException e) {
            // expected
        }
    }

    /** Files created from streams, listed by set, copied, in bulk CSV and deleted. */
    @Test
    public void files() throws Exception {
        FilesWsClient files = factory.getFilesWsClient("1");
        // Creates a file from a stream in fileset "fw"; its size of 5 is the byte count of
        // "hello".
        FilesResource a = files.create("fw", "a.txt", new ByteArrayInputStream("hello".getBytes()), ContentType.TEXT_PLAIN);
        assertEquals(5L, a.getSize().longValue());
        // startsWith allows a charset parameter after the media type.
        assertTrue(a.getContent_type().startsWith("text/plain"));
        // 300 zero bytes, read back below as size 300.
        files.create("fw", "b.bin", new ByteArrayInputStream(new byte[300]), ContentType.APPLICATION_OCTET_STREAM);
        files.create("other", "c.txt", new ByteArrayInputStream("x".getBytes()), ContentType.TEXT_PLAIN);
        // Listing by fileset returns only fw's two files, in creation order.
        assertEquals(Arrays.asList("a.txt", "b.bin"), map(files.getFiles("fw"), FilesResource::getName));
        assertEquals(3, files.getFiles().getItems().size());
        // The name takes the form fileset/file.
        assertEquals(300L, files.getFileByName("fw/b.bin").getSize().longValue());
        assertEquals(Arrays.asList("fw", "other"), map(files.getFilesets(), FilesetsResource::getName));

        // Copying a fileset gives fw2 the same file names.
        files.copy("fw", "fw2");
        assertEquals(Arrays.asList("a.txt", "b.bin"), map(files.getFiles("fw2"), FilesResource::getName));
        // Three lines for fw's two files, and four lines below for the three filesets.
        assertEquals(3, files.getFilesBulk("fw").split("\n").length);
        assertEquals(4, files.getFilesetsBulk().split("\n").length);

        files.delete("fw", "a.txt");
        // Deleting by fileset alone removes the whole set, while the call above removes a single
        // file.
        files.delete("other");
        assertEquals(Collections.singletonList("b.bin"), map(files.getFiles("fw"), FilesResource::getName));
        assertEquals(Arrays.asList("fw", "fw2"), map(files.getFilesets(), FilesetsResource::getName));
        try {
            // The leading slash leaves the fileset part empty, and the client throws
            // IllegalArgumentException.
            files.getFileByName("/a.txt");
            fail("a name without a fileset must be refused");
        } catch (IllegalArgumentException e) {
            // expected
        }
    }

    /** An update started for two devices, read back, per-device history and progress. */
    @Test
    public void firmwareUpdates() throws Exception {
        FirmwareUpdatesWsClient updates = factory.getFirmwareUpdatesWsClient("1");
        FirmwareUpdateRequestResource request = new FirmwareUpdateRequestResource();
        TargetsResource targets = new TargetsResource();
        targets.setDevices(Arrays.asList("D1", "D2"));
        request.setTargets(targets);
        request.setVersion("1.2.0.0");
        // Starting the update returns one entry per target device, in target order.
        Page<FirmwareUpdateResponseResource> started = updates.runFirmwareUpdate(request);
        assertEquals(Arrays.asList("D1", "D2"), map(started, FirmwareUpdateResponseResource::getDevice_id));
        assertEquals(2, updates.getFirmwareUpdates().getItems().size());
        assertEquals("1.2.0.0", updates.getFirmwareUpdateByDeviceId("D2").getVersion());
        // The query keeps only D1's update.
        assertEquals(Collections.singletonList("D1"), map(updates.getFirmwareUpdates("device_id='D1'"), FirmwareUpdateResource::getDevice_id));
        // Cancelling D2 changes its status, as the next read checks.
        updates.cancel("D2");
        assertEquals("canceled", updates.getFirmwareUpdateByDeviceId("D2").getStatus());

        // History is read per device: D2 has none.
        write("PUT", "firmware_updates/history/D1", "[{\"device_id\":\"D1\",\"status\":\"successful\",\"version\":\"1.1.0.0\"},"
                + "{\"device_id\":\"D1\",\"status\":\"failed\",\"version\":\"1.0.0.0\"}]");
        // History is returned in the order it was written.
        assertEquals(Arrays.asList("successful", "failed"), map(updates.getHistory("D1"), FirmwareUpdateResource::getStatus));
        assertEquals(0, updates.getHistory("D2").getItems().size());
        // Deleting D1's update also clears its history.
        updates.delete("D1");
        assertEquals(0, updates.getHistory("D1").getItems().size());

        // Seeds two progress entries; only the second has a message.
        write("PUT", "firmware_updates/progress/D1", "{\"device_id\":\"D1\",\"progress\":[{\"status\":\"downloading\"},"
                + "{\"status\":\"installing\",\"message\":\"50%\"}]}");
        FirmwareUpdateProgressResource progress = updates.getFirmwareUpdateProgress("D1");
        assertEquals("D1", progress.getDeviceId());
        assertEquals("50%", progress.getProgress().get(1).getMessage());
    }

    /** The versioned API checks with the commons HttpClient: put and merge, list, delete, create, paging, versions, 405 and 404. */
    @Test
    public void versionedApiChecks() throws Exception {
        // The helper calls use this plain client, not the factory.
        HttpClient http = new HttpClient("http://localhost:" + standIn.getPort(), "user", "secret");
        // PUT creates two items; api1 has units C and api2 has units F.
        VersionedApiHelper.putAndParseResponseContent(http, "/ws/v1/metadata/inventory/api1",
                "{\"id\":\"api1\",\"units\":\"C\"}", VersionedApiHelper.JSON_REQUEST_PROPERTIES);
        VersionedApiHelper.putAndParseResponseContent(http, "/ws/v1/metadata/inventory/api2",
                "{\"id\":\"api2\",\"units\":\"F\"}", VersionedApiHelper.JSON_REQUEST_PROPERTIES);
        // Sends only a description; the list check below expects api1 to keep its id and units as
        // well.
        VersionedApiHelper.putAndVerifyJson(http, "/ws/v1/metadata/inventory/api1", VersionedApiHelper.JSON_REQUEST_PROPERTIES,
                "{\"description\":\"outdoor\"}", o -> o.get("id").getAsString(), Collections.emptyList());
        // The query (units='C', URL-encoded) selects api1 alone.
        String list = VersionedApiHelper.getAndParseResponse(http, "/ws/v1/metadata/inventory?query=units%3D'C'",
                VersionedApiHelper.JSON_REQUEST_PROPERTIES);
        // verifyList returns the ids it found, here only api1, whose fields must match the merged
        // JSON.
        assertEquals(Collections.singleton("api1"), VersionedApiHelper.verifyList(VersionedApiHelper.verifyJsonObjectResponse(list),
                "{\"id\":\"api1\",\"units\":\"C\",\"description\":\"outdoor\"}", "id", o -> o.get("id").getAsString()));
        VersionedApiHelper.delete(http, "/ws/v1/metadata/inventory/api2");
        // Posting an array of two items expects two to be created.
        VersionedApiHelper.postAndVerifyJson(http, "/ws/v1/metadata/inventory", VersionedApiHelper.JSON_REQUEST_PROPERTIES, 2,
                "[{\"id\":\"api3\"},{\"id\":\"api4\"}]", "id", new HashSet<>(), o -> o.get("id").getAsString());
        // Pages with size 2 over api1, api3 and api4, which remain after api2 was deleted.
        VersionedApiHelper.getAndVerifyPagedJsonRequest(http, "/ws/v1/metadata/inventory", VersionedApiHelper.JSON_REQUEST_PROPERTIES,
                2, "id", o -> o.get("id").getAsString());
        // The helper checks how the server answers an unsupported API version on this path.
        VersionedApiHelper.getInvalidVersion(http, "/ws/v1/metadata/inventory");
        // PATCH is not allowed on the inventory, and the answer must contain "Method not allowed".
        VersionedApiHelper.invalidMethodRequest(http, "PATCH", "/ws/v1/metadata/inventory", "", "Method not allowed");
        // A file that does not exist must answer with "No such file".
        VersionedApiHelper.invalidIdRequest(http, "GET", "/ws/v1/files/inventory/none/x.txt", "", "No such file");
        // getAndParseResponse itself fails with an AssertionError when the path does not exist,
        // and its message contains "did not exist".
        try {
            VersionedApiHelper.getAndParseResponse(http, "/ws/v1/files/inventory/none/x.txt", VersionedApiHelper.NO_REQUEST_PROPERTIES);
            fail("a missing path must fail the check");
        } catch (AssertionError e) {
            assertTrue(e.getMessage().contains("did not exist"));
        }
    }
}

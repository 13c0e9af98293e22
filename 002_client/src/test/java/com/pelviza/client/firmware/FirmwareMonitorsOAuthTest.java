package com.pelviza.client.firmware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelviza.client.BadStatusException;
import com.pelviza.client.DeviceCloudClient;
import com.pelviza.client.data.MonitorsClient;
import com.pelviza.client.monitor.Monitor;
import com.pelviza.client.monitor.MonitorStatus;
import com.pelviza.client.monitor.QueryMonitorOptions;
import com.pelviza.client.resource.DataPointResource;
import com.pelviza.client.resource.FirmwareResource;
import com.pelviza.client.resource.PushMessage;
import com.pelviza.client.ws.FirmwareWsBuilder;
import com.pelviza.client.ws.FirmwareWsClient;
import com.pelviza.client.ws.MonitorsWsClient;
import com.pelviza.commons.http.HttpClient;
import com.pelviza.commons.http.HttpClient.HttpResult;
import com.pelviza.standin.CloudStandIn;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.joda.time.DateTime;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Firmware, monitor history and the OAuth2 token through DeviceCloudClient
 * against the cloud stand-in, then the faults of the firmware paths and the history window.
 */
public class FirmwareMonitorsOAuthTest {

    /**
     * Vendor id used by most firmware calls; the rehash URI assert expects it in the path as hex
     * without a prefix, "1234".
     */
    private static final long VENDOR = 0x1234;

    private static CloudStandIn cloud;
    private static DeviceCloudClient client;

    @BeforeClass
    public static void start() throws Exception {
        // Both ports are given as 0; every client and raw request below reaches the HTTP side
        // through getPort.
        cloud = CloudStandIn.start(0, 0);
        // The user/secret pair set here is also the one the write helper's raw HttpClient sends.
        client = new DeviceCloudClient("localhost", cloud.getPort(), false, "user", "secret");
    }

    @AfterClass
    public static void stop() {
        cloud.stop();
    }

    /** Writes the input of a read-only path with a plain HTTP call. */
    private static void write(String path, String json) throws Exception {
        // A raw PUT under /ws/v1/ bypasses DeviceCloudClient, so a test can seed data that the
        // client API can only read.
        HttpResult result = new HttpClient("http://localhost:" + cloud.getPort(), "user", "secret")
                .requestAndRetry429("PUT", "/ws/v1/" + path, json, Collections.emptyMap(), 0, 0);
        assertEquals(200, result.getCode());
    }

    /** Two images created, listed, read, updated, found by list, fetched, deleted. */
    @Test
    public void firmware() throws Exception {
        FirmwareClient fc = client.getFirmwareClient();
        // "image one" is 9 bytes, which gives the file size of 9 asserted below.
        byte[] one = "image one".getBytes();
        byte[] two = new byte[1000];
        // Setting the last byte keeps the 1000-byte image from being all zeros, so a download that
        // drops or zero-fills its tail fails the array comparison.
        two[999] = 7;
        FirmwareResource fw = fc.createFirmware(VENDOR, "TypeA", 0x01020304L, ByteBuffer.wrap(one));
        assertEquals("1.2.3.4", fw.getFirmware_version());
        assertEquals(DigestUtils.sha512Hex(one), fw.getSha_512());
        assertEquals(9L, fw.getFile_size().longValue());
        fc.createFirmware(VENDOR, "TypeA", 0x01020305L, ByteBuffer.wrap(two), true, false);
        // A different vendor and type, so the full list holds 3 images while the VENDOR/TypeA
        // filter returns only the 2 TypeA ones.
        fc.createFirmware(0x99, "Other", 0x01000000L, ByteBuffer.wrap(one));

        assertEquals(3, fc.getFirmwareList().getItems().size());
        assertEquals(Arrays.asList("1.2.3.4", "1.2.3.5"), fc.getFirmwareList(VENDOR, "TypeA").getItems().stream()
                .map(FirmwareResource::getFirmware_version).collect(Collectors.toList()));
        assertEquals(1000L, fc.getFirmware(VENDOR, "TypeA", 0x01020305L).getFile_size().longValue());
        // getFirmwareImage returns a stream, which IOUtils reads to the end for a byte-for-byte
        // comparison.
        assertArrayEquals(two, IOUtils.toByteArray(fc.getFirmwareImage(VENDOR, "TypeA", 0x01020305L)));

        FirmwareWsClient api = fc.getAPI();
        fw.setDeprecated(true);
        assertTrue(api.updateFirmware(fw).getDeprecated());
        // Rehashing still returns the internal version 0x01020304 that the image was created with.
        assertEquals(0x01020304L, api.rehashFirmware(fw).getInternal_version());
        // Both TypeA images are still present here, including the one just marked deprecated, so
        // the search by vendor/type pair finds 2.
        assertEquals(2, api.findWithList(true, true, Pair.of(VENDOR, "TypeA")).getItems().size());

        // The delete returns the number of images removed, and a later read of that version gives
        // null rather than an exception.
        assertEquals(1, fc.deleteFirmware(VENDOR, "TypeA", 0x01020304L));
        assertNull(fc.getFirmware(VENDOR, "TypeA", 0x01020304L));
        try {
            // A builder with no image is refused with IllegalArgumentException before any request
            // is sent.
            fc.createFirmware(new FirmwareWsBuilder(VENDOR, "TypeA", 5L));
            fail("an image is required");
        } catch (IllegalArgumentException e) {
            // expected
        }
    }

    /** A multipart upload keeps the part's bytes and file name. */
    @Test
    public void firmwareMultipartUpload() throws Exception {
        FirmwareWsClient api = client.getFirmwareClient().getAPI();
        // The CRLF inside the image looks like a multipart line break, so its size and hash show
        // whether the part body came back unchanged.
        byte[] image = "multi\r\npart".getBytes();
        FirmwareWsBuilder bld = new FirmwareWsBuilder(0x77, "TypeM", 0x02000000L).image(ByteBuffer.wrap(image));
        // The inventory URI is built from a builder that holds the image, so the hashes are
        // available; the bytes and file name then go as one multipart part.
        FirmwareResource fw = api.postFirmware(api.getFirmwareInventoryUri(true, bld), ByteBuffer.wrap(image), "m.bin");
        assertEquals("m.bin", fw.getFilename());
        assertEquals(image.length, fw.getFile_size().intValue());
        assertEquals(DigestUtils.sha3_512Hex(image), fw.getSha3_512());

        // of a partly filled buffer, only the bytes from position to limit are hashed and sent
        ByteBuffer part = ByteBuffer.allocate(64).put(image).flip();
        // "multi\r\npart" is 11 bytes, so after flip the 64-byte buffer has position 0 and limit
        // 11.
        FirmwareWsBuilder partBld = new FirmwareWsBuilder(0x77, "TypeP", 0x02000000L).image(part);
        assertEquals(DigestUtils.sha3_512Hex(image), partBld.getSha3_512());
        // The builder has already hashed this buffer, so a size of 11 here holds only if those 11
        // bytes are still left to send.
        FirmwareResource partFw = api.postFirmware(api.getFirmwareInventoryUri(true, partBld), part, "p.bin");
        assertEquals(image.length, partFw.getFile_size().intValue());
    }

    /** Versions outside four bytes and hash-less creates are refused before any request. */
    @Test
    public void firmwarePathRules() {
        FirmwareWsClient api = client.getFirmwareClient().getAPI();
        // 0xFF000001 is above Integer.MAX_VALUE, so the round trip checks that a top byte of 255
        // comes back as a positive long.
        assertEquals(0xFF000001L, FirmwareWsClient.decodeFirmwareVersion(FirmwareWsClient.encodeFirmwareVersion(0xFF000001L)));
        try {
            // 0x100000000 has bit 32 set, which needs a fifth byte.
            FirmwareWsClient.encodeFirmwareVersion(0x100000000L);
            fail("five bytes of version");
        } catch (IllegalArgumentException e) {
            // expected
        }
        try {
            // A builder without an image has no hashes, and the URI for a create (true) refuses to
            // be built without them.
            api.getFirmwareInventoryUri(true, new FirmwareWsBuilder(VENDOR, "TypeA", 1L));
            fail("a create needs the hashes");
        } catch (IllegalArgumentException e) {
            // expected
        }
        // A rehash URI needs no image: vendor in hex and type go in the path, and 0x01000000
        // becomes the query value 1.0.0.0.
        String uri = api.getFirmwareRehashUri(new FirmwareWsBuilder(VENDOR, "TypeA", 0x01000000L)).toString();
        assertTrue(uri, uri.endsWith("/ws/v1/firmware/rehash/1234/TypeA?firmware_version=1.0.0.0"));
    }

    /**
     * Builds one push message as JSON. The timestamp is DateTime's ISO text, and the resource is
     * always a DataPoint on dev1/temp, even when the topic is DeviceCore.
     */
    private static String push(String topic, DateTime time, String data) {
        return "{\"topic\":\"" + topic + "\",\"operation\":\"create\",\"timestamp\":\"" + time
                + "\",\"DataPoint\":{\"streamId\":\"dev1/temp\",\"data\":\"" + data + "\"}}";
    }

    /** The whole history of a monitor, and the newest push of a topic within the asked window. */
    @Test
    public void monitorHistory() throws Exception {
        // Every push time and window below is measured from this one instant.
        DateTime now = DateTime.now();
        Monitor monitor = client.getMonitorClient().createQueryMonitor("DataPoint,DeviceCore", new QueryMonitorOptions());
        int id = monitor.getID();
        // A newly created query monitor has no status until it is refreshed.
        assertNull(monitor.getStatus());
        // Seeds three pushes: a DataPoint two days old with data 1, a DataPoint 90 seconds old
        // with data 2, and a DeviceCore push 10 seconds old with data 3.
        write("monitors/history/" + id, "[" + push("2/DataPoint/dev1/temp", now.minusDays(2), "1") + ","
                + push("2/DataPoint/dev1/temp", now.minusSeconds(90), "2") + ","
                + push("2/DeviceCore/dev1", now.minusSeconds(10), "3") + "]");
        MonitorsWsClient ws = client.getWsClientFactory().getMonitorsWsClient("1");
        // With a page size of 2, the three pushes come as a page of 2 and a page of 1, and
        // getHistory must join them in order.
        List<PushMessage<DataPointResource>> all = new MonitorsClient(ws.withPageSize(2)).getHistory(id);
        assertEquals(Arrays.asList("1", "2", "3"), all.stream().map(m -> m.getResource().getData()).collect(Collectors.toList()));
        assertTrue(ws.isHistoryApiAvailable());
        // The reset returns status 200, and only after refresh does the monitor report INACTIVE.
        assertEquals(200, client.getMonitorsClient("1").resetMonitor(id).getStatusCode());
        monitor.refresh();
        assertEquals(MonitorStatus.INACTIVE, monitor.getStatus());

        // Within 5 minutes the DataPoint pushes qualify only by the 90-second one, because the
        // 10-second push has the DeviceCore topic, so data "2" is the newest.
        PushMessage<DataPointResource> recent = ws.getRecentPushMessage(id, 5, TimeUnit.MINUTES, "DataPoint");
        assertEquals("2", recent.getResource().getData());
        // Within 1 minute the only push is the 10-second DeviceCore one, which the topic filter
        // drops, so nothing is returned.
        assertNull(ws.getRecentPushMessage(id, 1, TimeUnit.MINUTES, "DataPoint"));
        // From one day ago onward, the 90-second and 10-second pushes count, while the two-day-old
        // one is earlier: 2 items.
        assertEquals(2, ws.getHistoryAfter(id, now.minusDays(1).getMillis()).getItems().size());
    }

    /** A token from the OAuth2 steps lets a second client read; a made-up token does not. */
    @Test
    public void oauth2Token() throws Exception {
        // Seeds two events, so a successful read with the token must return exactly 2.
        write("events/inventory", "[{\"id\":\"e1\",\"type\":\"login\"},{\"id\":\"e2\",\"type\":\"alert\"}]");
        // The token is obtained by the client that holds the user/secret credentials.
        String token = client.getOauth2TokenClient().getAccessToken();
        // This client carries the token in place of a user and password.
        DeviceCloudClient withToken = new DeviceCloudClient("localhost", cloud.getPort(), false, token, false);
        assertEquals(2, withToken.getEventsClient("1").getInventory().getItems().size());
        try {
            new DeviceCloudClient("localhost", cloud.getPort(), false, "made-up", false).getEventsClient("1").getInventory();
            fail("an unknown token must be refused");
        } catch (BadStatusException e) {
            assertEquals(401, e.getStatusCode());
        }
    }
}

/*
 * Runs SCI requests through DeviceCloudClient's SciClient against a CloudStandIn. It sends RCI
 * queries to two devices, both synchronously and asynchronously, a data service request as a job,
 * and file upload, list, get and delete on a device's file system. Literal sci_reply XML is then
 * passed through SciReplyConverter to check how device-level and cloud-level errors are reported.
 * A client with an empty password checks that a refused request raises BadStatusException with
 * 401, both for a direct request and for a job.
 */
package com.pelviza.client.sci;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelviza.client.BadStatusException;
import com.pelviza.client.DeviceCloudClient;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.commons.DeviceID;
import com.pelviza.standin.CloudStandIn;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SCI device commands against the cloud stand-in, then the faults of the reply
 * converters and error paths.
 */
public class SciClientTest {

    private static final DeviceID DEV1 = DeviceID.from("00000000-00000000-00000000-00000001");
    private static final DeviceID DEV2 = DeviceID.from("00000000-00000000-00000000-00000002");

    private static CloudStandIn standIn;
    private static DeviceCloudClient client;

    @BeforeClass
    public static void start() throws Exception {
        standIn = CloudStandIn.start(0, 0);
        client = new DeviceCloudClient("localhost", standIn.getPort(), false, "user", "secret");
    }

    @AfterClass
    public static void stop() throws Exception {
        client.teardown();
        standIn.stop();
    }

    @Test
    public void sciRequestsSyncAsyncAndAsJobs() throws Exception {
        SciClient sci = client.getSciClient();

        // Executing against a list of devices returns one reply per device, keyed by device id, so
        // two targets give a map of size 2.
        Map<DeviceID, RciReply> rci = sci.prepareRciRequest(RciRequest.queryState("device_info"))
                .execute(Arrays.asList(DEV1, DEV2));
        assertEquals(2, rci.size());
        for (RciReply r : rci.values()) {
            assertFalse(r.isError());
            assertTrue(r.getXML(), r.getXML().startsWith("<rci_reply") && r.getXML().contains("device_info"));
        }

        // executeAsync returns a future; get blocks until the reply for DEV2 is in.
        SciReply<RciReply> future = sci.prepareRciRequest(RciRequest.queryState("device_info")).executeAsync(DEV2).get();
        assertTrue(future.getDeviceResponse(DEV2).getXML().contains("device_info"));

        // The assert below expects the target's reply to carry back the same payload that was
        // sent.
        JobID<DataServiceResponse> job = sci.prepareDataServiceRequest().addTarget("myTarget", "myPayload")
                .executeAsyncJob(DEV1, new JobOptions());
        // The result is read only after the job has completed.
        sci.waitForJobCompletion(job);
        assertEquals("myPayload", sci.getJobResult(job).getDeviceResponse(DEV1).getTargetResponse("myTarget").getPayload());
        // The first delete of the job returns true; a second delete of the same id returns false.
        assertTrue(sci.deleteJob(job.getValue()));
        assertFalse(sci.deleteJob(job.getValue()));

        byte[] data = "file contents".getBytes("UTF-8");
        assertFalse(sci.prepareUploadFileRequest("/a/f.txt", data).execute(DEV1).isError());
        ListFilesResponse ls = sci.prepareListFilesRequest("/a").execute(DEV1);
        assertTrue(ls.getData(), !ls.isError() && ls.getData().contains("/a/f.txt"));
        // a job read back by type: the converter comes from the client's own table
        long getJob = sci.prepareGetFileRequest("/a/f.txt").executeAsyncJob(DEV1).getValue();
        assertArrayEquals(data, sci.getJobResult(getJob, GetFileResponse.class).getDeviceResponse(DEV1).getData());
        // Getting a missing file as a job still ends COMPLETED, with the failure recorded as 1 in
        // the failure count; the existing file's job instead records 1 success.
        JobInfo info = sci.getJobInfo(sci.prepareGetFileRequest("/a/none").executeAsyncJob(DEV1).getValue());
        assertEquals(JobStatus.COMPLETED, info.getStatus());
        assertEquals(1, info.getFailureCount());
        assertEquals(1, sci.getJobInfo(getJob).getSuccessCount());
        // A synchronous listing of a missing directory comes back as an error reply rather than an
        // exception.
        assertTrue(sci.prepareListFilesRequest("/none").execute(DEV1).isError());
        sci.prepareDeleteFileRequest("/a/f.txt").execute(DEV1);
        assertFalse(sci.prepareListFilesRequest("/a").execute(DEV1).getData().contains("/a/f.txt"));
    }

    /**
     * Parses a literal synchronous sci_reply with the given converter for the device-level part.
     */
    private static <T extends DeviceResponse> SciReply<T> parse(String xml, DeviceResponseConverter<T> converter) throws Exception {
        return SciReplyConverter.parseSynchronousResponse(new StringReader(xml), converter);
    }

    @Test
    public void deviceErrorRepliesAreFlagged() throws Exception {
        // A device error inside send_message counts as one error, and its desc text shows up in
        // the device's error string.
        SciReply<RciReply> rci = parse("<sci_reply version=\"1.0\"><send_message><device id=\"" + DEV1
                + "\"><error id=\"2006\"><desc>Command not supported</desc></error></device></send_message></sci_reply>",
                new RciReply.Converter());
        assertEquals(1, rci.getErrorCount());
        assertTrue(rci.getDeviceResponse(DEV1).getErrorString().contains("Command not supported"));

        // For file system replies, the error is nested inside the ls command, yet the SciError
        // still gives id 1, the device and the text.
        SciReply<ListFilesResponse> ls = parse("<sci_reply version=\"1.0\"><file_system><device id=\"" + DEV1
                + "\"><commands><ls><error id=\"1\">No such directory</error></ls></commands></device></file_system></sci_reply>",
                new ListFilesResponse.Converter());
        SciError error = ls.getDeviceResponse(DEV1).getError();
        assertEquals(1, error.getID());
        assertEquals(DEV1, error.getDeviceID());
        assertEquals("No such directory", error.getDescription());
    }

    @Test
    public void cloudLevelErrors() throws Exception {
        // An error directly under data_service belongs to no device, so the device map is empty
        // while the error count is 1.
        SciReply<DataServiceResponse> reply = parse("<sci_reply version=\"1.0\"><data_service>"
                + "<error id=\"2103\">Invalid target</error></data_service></sci_reply>", new DataServiceResponse.Converter());
        assertTrue(reply.getResponsesByDevice().isEmpty());
        assertEquals(1, reply.getErrorCount());
        assertTrue(reply.getDeviceCloudErrors().getErrorString().contains("Invalid target"));

        try {
            // An error where a job id is expected gives DeviceCloudClientException, caused by a
            // SciException with id 2103 and no device.
            SciReplyConverter.parseAsynchronousResponse(new StringReader(
                    "<sci_reply version=\"1.0\"><error id=\"2103\">Invalid target</error></sci_reply>"));
            fail("a job request answered by an error has no job id");
        } catch (DeviceCloudClientException e) {
            SciException cause = (SciException) e.getCause();
            assertEquals(2103, cause.getID());
            assertNull(cause.getDeviceID());
        }
    }

    @Test
    public void badStatusIsRaised() throws Exception {
        DeviceCloudClient noPassword = new DeviceCloudClient("localhost", standIn.getPort(), false, "user", "");
        try {
            SciClient sci = noPassword.getSciClient();
            try {
                sci.preparePingRequest().execute(DEV1);
                fail("a refused request gives no reply");
            } catch (BadStatusException e) {
                assertEquals(401, e.getStatusCode());
            }
            try {
                sci.preparePingRequest().executeAsyncJob(DEV1);
                fail("a refused job request gives no job id");
            } catch (BadStatusException e) {
                assertEquals(401, e.getStatusCode());
            }
        } finally {
            // This second client is torn down even if an assert fails.
            noPassword.teardown();
        }
    }
}

package com.pelviza.client.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelviza.client.DeviceCloudClient;
import com.pelviza.client.SimpleCustomer;
import com.pelviza.client.push.Protocol;
import com.pelviza.client.resource.DeviceCoreResource;
import com.pelviza.client.resource.Operation;
import com.pelviza.client.resource.PushMessage;
import com.pelviza.commons.DeviceID;
import com.pelviza.standin.CloudStandIn;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Push monitors of DeviceCloudClient's MonitorClient and MonitorManager against the cloud
 * stand-in (TCP push on Protocol.PORT, HTTP monitors on a local Jetty).
 */
public class MonitorClientTest {

    private static CloudStandIn cloud;
    private static DeviceCloudClient client;

    @BeforeClass
    public static void start() throws IOException {
        // The second argument puts the push server on Protocol.PORT, the port the TCP monitors
        // connect to; the HTTP side is reached through getPort.
        cloud = CloudStandIn.start(0, Protocol.PORT);
        client = new DeviceCloudClient("localhost", cloud.getPort(), false, "user", "secret");
    }

    @AfterClass
    public static void stop() {
        cloud.stop();
    }

    @Test
    public void tcpMonitorGetsCreateAndDeleteOfTwoDevices() throws Exception {
        Monitor mon = client.getMonitorClient().createTcpMonitor("DeviceCore");
        // The listener's messages are queued here so each can be matched, one for one, against
        // what getNext returns.
        final BlockingQueue<PushMessage<DeviceCoreResource>> heard = new LinkedBlockingQueue<PushMessage<DeviceCoreResource>>();
        mon.registerListener(new PushMessageListener<DeviceCoreResource>() {
            @Override
            public void messageReceived(PushMessage<DeviceCoreResource> msg) {
                heard.add(msg);
            }
        }, DeviceCoreResource.class);
        // The listener is registered before connect, so it is in place for the first push.
        mon.connect();
        DeviceID a = DeviceID.from("00000000-00000000-00000000-0000000A");
        DeviceID b = DeviceID.from("00000000-00000000-00000000-0000000B");
        // Four calls in a fixed order: create a, create b, delete a, delete b. The expected table
        // below must match this order.
        client.getDeviceClient().provisionDevice(a);
        client.getDeviceClient().provisionDevice(b);
        client.getDeviceClient().removeDevice(a);
        client.getDeviceClient().removeDevice(b);

        Object[][] expected = { { Operation.CREATE, a }, { Operation.CREATE, b }, { Operation.DELETE, a }, { Operation.DELETE, b } };
        for (Object[] e : expected) {
            // Each push is awaited for at most 10 seconds; a null means it never arrived.
            PushMessage<DeviceCoreResource> msg = mon.getNext(DeviceCoreResource.class, 10, TimeUnit.SECONDS);
            assertNotNull(msg);
            assertEquals(e[0], msg.getOperation());
            assertEquals(e[1].toString(), msg.getResource().getDevConnectwareId());
            // assertSame requires the listener to have received the very object that getNext
            // returned, in the same order.
            assertSame(msg, heard.poll(10, TimeUnit.SECONDS));
        }
        // Deleting the monitor through the client also leaves it disconnected, as the next assert
        // checks.
        client.getMonitorClient().deleteMonitor(mon);
        assertTrue(!mon.isConnected());
    }

    @Test
    public void httpMonitorGetsPushAfterAnotherIsDestroyed() throws Exception {
        MonitorManager manager = new MonitorManager();
        // Every setup is paired with the cleanup in the finally, so a failed assert still releases
        // the manager.
        manager.setup(null);
        try {
            SimpleCustomer customer = new SimpleCustomer("user", "secret", client);
            // This first monitor is destroyed before any push, so the test checks that destroying
            // one monitor does not stop delivery to the other.
            int gone = manager.initializeHttpMonitor("DeviceCore", new HttpMonitorOptions(), customer);
            int monId = manager.initializeHttpMonitor("DeviceCore", new HttpMonitorOptions(), customer);
            manager.destroyMonitor(gone);
            DeviceID c = DeviceID.from("00000000-00000000-00000000-0000000C");
            client.getDeviceClient().provisionDevice(c);
            // MonitorManager hands out pushes by monitor id rather than through a Monitor object.
            PushMessage<DeviceCoreResource> msg = manager.getNext(monId, DeviceCoreResource.class, 10, TimeUnit.SECONDS);
            assertNotNull(msg);
            assertEquals(Operation.CREATE, msg.getOperation());
            assertEquals(c.toString(), msg.getResource().getDevConnectwareId());
        } finally {
            manager.cleanup();
        }
    }

    @Test
    public void tcpMonitorReadsZlibJsonAndIsRefusedOnceDeleted() throws Exception {
        TcpMonitorOptions options = new TcpMonitorOptions();
        // With JSON format and zlib compression, each pushed payload must be inflated and parsed
        // as JSON before getNext can return it.
        options.setMonFormatType("json");
        options.setCompression("zlib");
        Monitor mon = client.getMonitorClient().createTcpMonitor("DeviceCore", options);
        mon.connect();
        DeviceID d = DeviceID.from("00000000-00000000-00000000-0000000D");
        // provisionDevice returns the new device's numeric id, which must match the ID inside the
        // pushed resource.
        int devId = client.getDeviceClient().provisionDevice(d);
        PushMessage<DeviceCoreResource> msg = mon.getNext(DeviceCoreResource.class, 10, TimeUnit.SECONDS);
        assertNotNull(msg);
        assertEquals(d.toString(), msg.getResource().getDevConnectwareId());
        assertEquals(Integer.valueOf(devId), msg.getResource().getID());
        mon.disconnect();

        // Deleting by id returns true when the monitor existed.
        assertTrue(client.getMonitorClient().deleteMonitor(mon.getID()));
        try {
            // Reconnecting to a deleted monitor raises an IOException whose message carries the
            // server's error code 400.
            mon.connect();
            fail("connected to a deleted monitor");
        } catch (IOException e) {
            assertEquals("Bad monitor id (error code 400)", e.getMessage());
        }
    }

    @Test
    public void keepAlivesAndBatchesOfXmlAndJsonDocuments() throws Exception {
        // This monitor is never connected; documents are pushed straight into its primary listener
        // instead.
        Monitor mon = client.getMonitorClient().createQueryMonitor("DeviceCore", new QueryMonitorOptions());
        final BlockingQueue<PushMessageDetail<Object>> heard = new LinkedBlockingQueue<PushMessageDetail<Object>>();
        // A one-element array, so the anonymous listener can increment the count.
        final int[] keepAlives = { 0 };
        mon.setBaseListener(new PushMessageListener<Object>() {
            @Override
            public void messageReceived(PushMessageDetail<Object> detail) {
                heard.add(detail);
            }

            @Override
            public void keepAlive() {
                keepAlives[0]++;
            }
        });
        // An empty Document, in XML and then in JSON, is a keep-alive. The two calls give a count
        // of 2 and queue nothing, since the first detail polled below comes from the XML batch.
        mon.getPrimaryListener().messageReceived("<Document/>", false);
        mon.getPrimaryListener().messageReceived("{\"Document\":\"\"}", false);
        assertEquals(2, keepAlives[0]);

        String ts = "2024-05-01T10:00:00.000Z";
        // One XML document with two Msg elements gives a batch of size 2 with indices 0 and 1;
        // only X2 carries replay="true".
        mon.getPrimaryListener().messageReceived("<Document>"
                + "<Msg topic=\"DeviceCore/1\" operation=\"create\" timestamp=\"" + ts + "\"><DeviceCore><devConnectwareId>X1</devConnectwareId></DeviceCore></Msg>"
                + "<Msg topic=\"DeviceCore/2\" operation=\"delete\" timestamp=\"" + ts + "\" replay=\"true\"><DeviceCore><devConnectwareId>X2</devConnectwareId></DeviceCore></Msg>"
                + "</Document>", false);
        // The JSON batch has two messages as well; X3 has no replay field, while X4 has replay
        // "true".
        mon.getPrimaryListener().messageReceived("{\"Document\":{\"Msg\":["
                + "{\"topic\":\"DeviceCore/3\",\"operation\":\"update\",\"timestamp\":\"" + ts + "\",\"DeviceCore\":{\"id\":{\"devId\":\"3\",\"devVersion\":\"0\"},\"devConnectwareId\":\"X3\"}},"
                + "{\"topic\":\"DeviceCore/4\",\"operation\":\"create\",\"timestamp\":\"" + ts + "\",\"replay\":\"true\",\"DeviceCore\":{\"devConnectwareId\":\"X4\"}}]}}", false);
        // A missing replay reads as false for the XML Msg X1 but as null for the JSON Msg X3,
        // which this table expects.
        String[][] expected = { { "X1", "CREATE", "false" }, { "X2", "DELETE", "true" }, { "X3", "UPDATE", null }, { "X4", "CREATE", "true" } };
        for (int i = 0; i < expected.length; i++) {
            PushMessageDetail<Object> detail = heard.poll(1, TimeUnit.SECONDS);
            assertEquals(2, detail.getBatchSize());
            // The index starts over with each batch, so details 0 to 3 have indices 0, 1, 0, 1.
            assertEquals(i % 2, detail.getBatchItemIndex());
            PushMessage<Object> msg = detail.getMsg();
            // The resource class is chosen from the DeviceCore element name in both XML and JSON.
            assertEquals(DeviceCoreResource.class, msg.getType());
            assertEquals(expected[i][0], ((DeviceCoreResource) msg.getResource()).getDevConnectwareId());
            assertEquals(expected[i][1], msg.getOperation().name());
            assertEquals(expected[i][2] == null ? null : Boolean.valueOf(expected[i][2]), msg.getReplay());
            // Timestamps are compared in milliseconds, so the zone a parsed DateTime carries does
            // not matter.
            assertEquals(new DateTime(ts).getMillis(), msg.getTimestamp().getMillis());
        }
        // Besides going to the base listener, all four messages remain queued in the monitor under
        // DeviceCoreResource.
        assertEquals(4, mon.getRemaining(DeviceCoreResource.class).size());
    }
}

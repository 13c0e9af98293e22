/*
 * Runs the legacy XML clients of DeviceCloudClient against one CloudStandIn server, which is
 * started once for the whole class along with a client bound to its port. Each test drives one
 * group of clients: devices, alarms, storage, device messaging, groups with vendors and network
 * interfaces, SMS, schedules, and customers. The test then reads the result back through the same
 * client, or through raw HTTP with call. The server and client are static and shared by every
 * test, so records stay between tests. The counts and ids that are asserted assume that no other
 * test touches the same kind of record.
 */
package com.pelviza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelviza.client.alarm.AlarmClient;
import com.pelviza.client.alarm.AlarmType;
import com.pelviza.client.data.DeviceCloudFile;
import com.pelviza.client.data.StorageClient;
import com.pelviza.client.device.Device;
import com.pelviza.client.device.DeviceClient;
import com.pelviza.client.device.ScheduleClient;
import com.pelviza.client.devicevendor.DeviceVendorClient;
import com.pelviza.client.group.GroupClient;
import com.pelviza.client.network.NetworkInterfaceClient;
import com.pelviza.client.resource.AlarmResource;
import com.pelviza.client.resource.AlarmRules;
import com.pelviza.client.resource.AlarmStatusID;
import com.pelviza.client.resource.GroupResource;
import com.pelviza.client.resource.NetworkInterfaceResource;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.ScheduleResource;
import com.pelviza.client.sms.SmsAddress;
import com.pelviza.client.sms.SmsClient;
import com.pelviza.client.sms.SmsMessage;
import com.pelviza.client.ws.ScheduleWsClient;
import com.pelviza.commons.DeviceID;
import com.pelviza.commons.http.HttpClient;
import com.pelviza.commons.http.HttpClient.HttpResult;
import com.pelviza.standin.CloudStandIn;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The 002 clients of the legacy XML web services through DeviceCloudClient
 * against the cloud stand-in, then the faults of the rules they rest on.
 */
public class LegacyClientsTest {

    private static final DeviceID DEV1 = DeviceID.from("00000000-00000000-00000000-000000A1");
    private static final DeviceID DEV2 = DeviceID.from("00000000-00000000-00000000-000000A2");

    /**
     * Set in start and released in stop; every test uses these same two instances.
     */
    private static CloudStandIn standIn;
    private static DeviceCloudClient client;

    @BeforeClass
    public static void start() throws Exception {
        standIn = CloudStandIn.start(0, 0);
        // The client gets its port from the running server, so this must follow
        // CloudStandIn.start.
        client = new DeviceCloudClient("localhost", standIn.getPort(), false, "user", "secret");
    }

    @AfterClass
    public static void stop() throws Exception {
        // The client is torn down while the server is still up, and only then is the server
        // stopped.
        client.teardown();
        standIn.stop();
    }

    /** Sends XML to a legacy service with a plain HTTP call and returns the answer. */
    private static String call(String method, String path, String xml) throws Exception {
        // Each call builds a fresh HttpClient and prefixes the path with /ws/. It asserts a 200
        // status before returning the body, so any other status fails the test before the body is
        // read.
        HttpResult result = new HttpClient("http://localhost:" + standIn.getPort(), "user", "secret")
                .requestAndRetry429(method, "/ws/" + path, xml, Collections.emptyMap(), 0, 0);
        assertEquals(200, result.getCode());
        return result.getResponse();
    }

    @Test
    public void devices() {
        DeviceClient devices = client.getDeviceClient();
        for (DeviceID id : Arrays.asList(DEV1, DEV2)) {
            Device d = new Device(id);
            d.addTag("t-" + id.toString().substring(33));
            d.addTag("lab");
            devices.provisionDevice(d);
        }
        assertEquals(2, devices.getDeviceCount());
        // The tags come back as a set, so order does not matter, and DEV1's own tag is absent.
        assertEquals(new HashSet<>(Arrays.asList("t-A2", "lab")), devices.getDevice(DEV2).getTags());
        // Removing DEV1 makes getDevice return null and drops the count from 2 to 1.
        devices.removeDevice(DEV1);
        assertNull(devices.getDevice(DEV1));
        assertEquals(1, devices.getDeviceCount());
    }

    /** The builder's rules and scope go out and come back through the alarm's XStream aliases. */
    @Test
    public void alarms() throws Exception {
        // Posts a template named Device Offline with raw XML before any builder call creates a
        // DEVICE_OFFLINE alarm.
        call("POST", "AlarmTemplate", "<AlarmTemplate><almtName>Device Offline</almtName></AlarmTemplate>");
        AlarmClient alarms = client.getAlarmClient();
        AlarmResource created = alarms.defaultAlarmBuilder("first", AlarmType.DEVICE_OFFLINE)
                .setScope("Device", DEV1.toString()).setFireVariable("vDeviceReconnectWindowDuration", "10")
                .disableAutomaticReset(true).create();
        alarms.defaultAlarmBuilder("second", AlarmType.DEVICE_OFFLINE).create();
        AlarmResource quoted = alarms.defaultAlarmBuilder("Bob's", AlarmType.DEVICE_OFFLINE).create();

        AlarmResource back = alarms.getAlarm(created.getID());
        AlarmRules.Rules rules = back.getAlmRuleConfig().getRules();
        assertEquals("10", rules.getFireRule().getVariables().get(0).getValue());
        assertEquals(Boolean.FALSE, rules.getResetRule().getEnabled());
        assertEquals(DEV1.toString(), back.getAlmScopeConfig().getScopingOptions().getScopes().get(0).getValue());
        // Three alarms were created, and "second" is expected to get id 2 because it was the
        // second one made.
        assertEquals(3, alarms.get().size());
        assertEquals(Integer.valueOf(2), alarms.getAlarmByName("second").getID());
        assertEquals(quoted.getID(), alarms.getAlarmByName("Bob's").getID());
        alarms.deleteAlarm(created.getID());
        assertNull(alarms.getAlarm(created.getID()));

        // Seeds an alarm status with status 1, keyed by alarm id and source device. ackAlarm then
        // changes it, and reading it back must give ACK_STATUS.
        call("POST", "AlarmStatus", "<AlarmStatus><id><almId>" + created.getID() + "</almId><almsSourceEntityId>" + DEV1
                + "</almsSourceEntityId></id><almsStatus>1</almsStatus></AlarmStatus>");
        AlarmStatusID status = new AlarmStatusID(created.getID(), DEV1.toString());
        alarms.ackAlarm(status);
        assertEquals(Short.valueOf(AlarmClient.ACK_STATUS),
                client.getWsClientFactory().getAlarmStatusWsClient().getFirst(status).getAlmsStatus());
        // Only needs to finish without throwing; nothing is asserted about the checkpoint.
        client.getWsClientFactory().getAlarmCheckpointWsClient().checkpoint();
    }

    @Test
    public void storage() throws Exception {
        StorageClient storage = client.getStorageClient();
        // The first upload is a user path under ~/docs, and the second is a file stored under
        // DEV1.
        storage.uploadFile("~/docs/a.txt", "abc123");
        storage.uploadFile(DEV1, "b.txt", "device file");
        DeviceCloudFile file = storage.getFile("~/docs/a.txt");
        assertEquals("abc123", file.getDataAsString());
        // The size is 6 because "abc123" has six characters.
        assertEquals(6, file.getSize());
        assertEquals("device file", storage.getFile(DEV1, "b.txt").getDataAsString());
        // FileDataClient takes the folder and the file name as separate arguments, unlike
        // StorageClient's single path.
        assertEquals("a.txt", client.getFileDataClient().getFileData("~/docs/", "a.txt", false).getName());
        assertEquals(Integer.valueOf(6), client.getFileDataCoreClient().getUserFile("~/docs/a.txt").getFdSize());
        storage.deleteFile("~/docs/a.txt");
        // After the delete, a raw query by file name must report a result size of 0.
        assertTrue(call("GET", "FileData?condition=fdName='a.txt'", null).contains("<resultSize>0</resultSize>"));

        // a quote in a file name stays inside the condition's literal
        storage.uploadFile("~/docs/it's.txt", "quoted");
        storage.uploadFile("~/docs/its.txt", "kept");
        assertEquals("quoted", storage.getFile("~/docs/it's.txt").getDataAsString());
        client.getFileDataClient().deleteFilesWithName("it's.txt");
        // The quote is doubled inside the literal of the raw condition, giving 'it''s.txt'.
        assertTrue(call("GET", "FileData?condition=fdName='it''s.txt'", null).contains("<resultSize>0</resultSize>"));
        assertEquals("kept", storage.getFile("~/docs/its.txt").getDataAsString());
    }

    @Test
    public void deviceMessagingAndUpload() {
        int port = standIn.getPort();
        // Authenticates as device DEV2 with its own password, not the user's. The upload client on
        // the next line writes into the same inbox, so the total is 2.
        DeviceAccessClient device = new DeviceAccessClient("localhost", port, false, DEV2, "devpw");
        device.sendData("m1", "hello");
        new LegacyDeviceUploadClient("localhost", port, false, DEV2, "devpw").sendData("m2", "up");
        assertEquals(2, device.getInboxContents().getMessages().size());
        assertEquals("up", device.getMessage("m2").getPayloadAsString());
        // Passing "m1" returns it as deleted and leaves only "m2" among the messages; deleting
        // "m2" then leaves the inbox empty.
        DeviceAccessClient.MessagingContent left = device.getInboxContents("m1");
        assertEquals(Arrays.asList("m1"), left.getDeletedMessages());
        assertEquals("m2", left.getMessages().get(0).getName());
        assertEquals(0, device.deleteMessage("m2").getMessages().size());
    }

    @Test
    public void groupsVendorsAndNetworkInterfaces() {
        GroupClient groups = client.getGroupClient();
        for (String name : new String[] {"north", "south"}) {
            GroupResource g = new GroupResource();
            g.setGrpName(name);
            // Groups are created through the raw web-service client. The expected ids are 1 and 2
            // in creation order, so getGroup(2) is "south".
            client.getWsClientFactory().getGroupWsClient().create(g);
        }
        assertEquals(2, groups.getAllGroups().getNextPage().getResultSize());
        assertEquals("south", groups.getGroup(2).getGrpName());

        DeviceVendorClient vendors = client.getDeviceVendorClient();
        long vendor = vendors.getOrRequestVendorId();
        // A second call must return the same vendor id, not request a new one.
        assertEquals(vendor, vendors.getOrRequestVendorId());
        assertEquals(vendor, vendors.getDeviceVendorById(vendor).getDvVendorId());

        NetworkInterfaceClient nis = client.getNetworkInterfaceClient();
        // Holds the id of the first interface created, with 0 meaning not set yet; this works only
        // while real ids are non-zero.
        int first = 0;
        for (String phone : new String[] {"+15550001", "+15550002"}) {
            NetworkInterfaceResource ni = new NetworkInterfaceResource();
            ni.setNiPhone(phone);
            ni.setDevId(7);
            ni.setNiInterfaceType((short) 5);
            int id = nis.createNetworkInterface(ni);
            first = first == 0 ? id : first;
        }
        assertEquals("+15550002", nis.getNetworkInterfaceByPhoneNumber("+15550002").getNiPhone());
        // Both interfaces share devId 7 and type 5, so the cellular lookup for device 7 finds 2.
        assertEquals(2, nis.getCellularNIRecordsByDevId(7).getNextPage().getResultSize());
        nis.deleteNetworkInterface(first);
        // After deleting the first interface, looking up its phone number gives null.
        assertNull(nis.getNetworkInterfaceByPhoneNumber("+15550001"));
    }

    @Test
    public void sms() throws Exception {
        SmsClient sms = client.getSmsClient();
        assertEquals(200, sms.sendSms(new SmsMessage(new SmsAddress("+15551234", "me"), "hi"),
                new SmsAddress("32075", "cloud")).getStatusCode());
        assertTrue(call("GET", "SmsReceive", null).contains("<Data>hi</Data>"));
        // SmsMessage refuses a null originating address with IllegalArgumentException.
        try {
            new SmsMessage(null, "no sender");
            fail("a message needs an originating address");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** Paging fields land on the page fields of the same meaning; targets read back as device ids. */
    @Test
    public void schedules() {
        ScheduleClient schedules = client.getScheduleClient();
        ScheduleResource.Targets targets = new ScheduleResource.Targets();
        targets.setDevice(Arrays.asList(DEV1.toString()));
        for (String d : new String[] {"nightly", "weekly"}) {
            ScheduleResource s = new ScheduleResource();
            s.setSchDescription(d);
            s.setTargets(targets);
            s.setSchStartTime("2030-01-01T00:00:00Z");
            s.setSchStopTime("2030-02-01T00:00:00Z");
            schedules.createSchedule(s, "2030-01-01T00:00:00Z");
        }
        Page<ScheduleResource> page = schedules.getSchedules();
        assertEquals(Integer.valueOf(2), page.getCount());
        assertEquals(Integer.valueOf(2), page.getTotal());
        // The page reports 2 items, a total of 2, and a page size of 1000.
        assertEquals(Integer.valueOf(1000), page.getSize());
        // Index 1 is "weekly" because items come in creation order.
        ScheduleResource weekly = schedules.getSchedule(page.getItems().get(1).getSchId());
        weekly.setSchDescription("monthly");
        schedules.updateSchedule(weekly);
        assertEquals("monthly", schedules.getSchedule(weekly.getSchId()).getSchDescription());
        assertEquals(targets, schedules.getSchedule(weekly.getSchId()).getTargets());
        schedules.deleteSchedule(weekly.getSchId());
        assertNull(schedules.getSchedule(weekly.getSchId()));

        ScheduleWsClient api = schedules.getAPI();
        // postXml returns the new id. Once "weekly" is deleted, only "nightly" and this schedule
        // remain, so it sits at index 1.
        int id = api.postXml(ScheduleWsClient.buildScheduleXml("reboot", null, Arrays.asList(DEV1, DEV2), null, null));
        ScheduleResource posted = schedules.getSchedules().getItems().get(1);
        assertEquals(Integer.valueOf(id), posted.getSchId());
        assertEquals(Arrays.asList(DEV1.toString(), DEV2.toString()), posted.getTargets().getDevice());
        // The overload that takes an id first replaces the schedule, leaving only DEV2 as its
        // target.
        api.putXml(ScheduleWsClient.buildScheduleXml(id, "reboot", null, Arrays.asList(DEV2), null, null));
        assertEquals(Arrays.asList(DEV2.toString()), schedules.getSchedule(id).getTargets().getDevice());
    }

    @Test
    public void customer() throws Exception {
        // The customer id for this user is expected to be 2.
        assertEquals(2, new SimpleCustomer("user", "secret", client).getCstId());
    }
}

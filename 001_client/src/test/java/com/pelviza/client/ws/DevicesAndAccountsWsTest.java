/*
 * Runs the JSON device, log, config, scan history, metadata, group, interface, settings, user and
 * account clients built by one WsClientFactory against a CloudStandIn server started once for the
 * class. Each test creates its own data, checks reads, cursor or offset paging, queries and
 * partial updates, then removes much of what it made. All tests share one server, so data left by
 * one test can be seen by another. Paths with no client write call are seeded with raw JSON
 * through write.
 */
package com.pelviza.client.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelviza.client.BadStatusException;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.WsClientFactory;
import com.pelviza.client.resource.AccountCreationResource;
import com.pelviza.client.resource.AccountResource;
import com.pelviza.client.resource.ConfigResource;
import com.pelviza.client.resource.ConfigSettingsResource;
import com.pelviza.client.resource.ConfigTriggerResource;
import com.pelviza.client.resource.DeviceInstallResource;
import com.pelviza.client.resource.DeviceLogResource;
import com.pelviza.client.resource.DevicesResource;
import com.pelviza.client.resource.Geoposition;
import com.pelviza.client.resource.GroupsResource;
import com.pelviza.client.resource.NetworkInterfacesResource;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.ScanHistoryDeviceResource;
import com.pelviza.client.resource.SettingsResource;
import com.pelviza.client.resource.TargetsResource;
import com.pelviza.client.resource.UsersResource;
import com.pelviza.commons.DeviceID;
import com.pelviza.commons.http.HttpClient;
import com.pelviza.commons.http.HttpClient.HttpResult;
import com.pelviza.standin.CloudStandIn;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JSON (v1) device and account clients through WsClientFactory against the
 * cloud stand-in, then the faults of their paging, mixins and removal loop.
 */
public class DevicesAndAccountsWsTest {

    /**
     * Device ids in the dashed form DeviceID.from accepts; several tests create and delete records
     * under these same two ids.
     */
    private static final String DEV1 = "00000000-00000000-00000000-0000000A";
    private static final String DEV2 = "00000000-00000000-00000000-0000000B";

    /**
     * Shared by every test; set up once in start and released in stop.
     */
    private static CloudStandIn standIn;
    private static WsClientFactory factory;

    @BeforeClass
    public static void start() throws Exception {
        // The port is read back with getPort below, so no port number is fixed in the test.
        standIn = CloudStandIn.start(0, 0);
        // Every client in the tests comes from this factory, so they share its host, port and
        // credentials.
        factory = new WsClientFactory("localhost", standIn.getPort(), false, "user", "secret");
    }

    @AfterClass
    public static void stop() throws Exception {
        // Released in the reverse order of start: the factory first, then the server it talks to.
        factory.teardown();
        standIn.stop();
    }

    /** Writes the input of a read-only path with a plain HTTP call. */
    private static void write(String method, String path, String json) throws Exception {
        // Uses the same host, port and credentials as the factory but builds the /ws/v1/ path
        // itself, so a seed bypasses the clients under test.
        HttpResult result = new HttpClient("http://localhost:" + standIn.getPort(), "user", "secret")
                .requestAndRetry429(method, "/ws/v1/" + path, json, Collections.emptyMap(), 0, 0);
        // Any status of 300 or more fails the calling test at once, so a seeding error shows up
        // before the client under test runs.
        assertTrue(result.getCode() < 300);
    }

    /**
     * Coordinates go in longitude then latitude order; the inventory read compares whole
     * Geoposition values against this.
     */
    private static Geoposition point(double lon, double lat) {
        Geoposition g = new Geoposition();
        g.setType("Point");
        g.setCoordinates(Arrays.asList(lon, lat));
        return g;
    }

    @Test
    public void devicesInventory() throws Exception {
        DevicesWsClient devices = factory.getDevicesWsClient("1");
        DevicesResource pump = new DevicesResource(DEV1);
        pump.setName("pump");
        pump.setGeoposition(point(4.35, 50.85));
        DevicesResource valve = new DevicesResource(DEV2);
        valve.setName("valve");
        // Both devices go in one create call and the answer lists each of them.
        assertEquals(2, devices.create(Arrays.asList(pump, valve)).getItems().size());
        assertEquals(DEV2, devices.getDevicesByName("valve").getItems().get(0).getId());
        // Exactly one device carries that name, checked after its id.
        assertEquals(1, devices.getDevicesByName("valve").getItems().size());

        // The one-item page holds the pump with the geoposition it was created with; its cursor
        // then leads getInventory to the valve.
        Page<DevicesResource> first = devices.getDevices(0, 1);
        assertEquals(1, first.getItems().size());
        assertEquals(point(4.35, 50.85), first.getItems().get(0).getGeoposition());
        assertEquals(DEV2, devices.getInventory(first.getCursor()).getItems().get(0).getId());

        // An update with only notes set leaves the name in place, as the read below shows.
        DevicesResource notes = new DevicesResource();
        notes.setNotes("basement");
        devices.update(DEV2, notes);
        DevicesResource read = devices.getDevice(DEV2);
        assertEquals("valve", read.getName());
        assertEquals("basement", read.getNotes());
        assertEquals(DEV1, devices.query("name='pump'").getItems().get(0).getId());

        // With both arguments null every device comes back as a map of field names to values; the
        // pump is row 0 and the valve row 1.
        List<Map<String, Object>> rows = devices.bulkGetAsMaps(null, null);
        assertEquals(2, rows.size());
        assertEquals("valve", rows.get(1).get("name"));

        devices.deleteDevice(DEV1);
        // After the pump is deleted the total is 1, the valve alone.
        assertEquals(Integer.valueOf(1), devices.getDevices().getTotal());
        try {
            // An empty id must throw; reaching fail() means it was accepted.
            devices.getDevice("");
            fail();
        } catch (DeviceCloudClientException e) {
            // no device id given
        }
        devices.deleteDevice(DEV2);
        // Bulk create takes CSV text with a header row; the pump id comes back under a new name,
        // checked on the next line.
        devices.bulkCreate("devices.csv", "id,name\n" + DEV1 + ",tank\n", false);
        assertEquals("tank", devices.getDevice(DEV1).getName());
        // Leaves no device behind for the other tests.
        devices.deleteDevice(DEV1);
    }

    @Test
    public void deviceInstall() throws Exception {
        DeviceInstallWsClient install = factory.getDeviceInstallWsClient("1");
        // Raw JSON array of two entries, one with install_code and one with mac; the answer keeps
        // input order, so index 0 and 1 match them.
        Page<DeviceInstallResource> created = install.create("[{\"id\":\"" + DEV1 + "\",\"install_code\":\"K1\"},"
                + "{\"id\":\"" + DEV2 + "\",\"mac\":\"00:40:9D:00:00:0B\"}]");
        assertEquals(2, created.getItems().size());
        assertEquals("K1", created.getItems().get(0).getInstall_code());
        assertEquals("00:40:9D:00:00:0B", created.getItems().get(1).getMac());
        // Only the first device's install entry is removed.
        install.delete(DeviceID.from(DEV1));
        try {
            // An array of bare id strings instead of objects must be rejected with status 400.
            install.create("[\"" + DEV1 + "\"]");
            fail();
        } catch (BadStatusException e) {
            assertEquals(400, e.getStatusCode());
        }
    }

    @Test
    public void deviceLogs() throws Exception {
        // Two events an hour and a half apart, in time order, so the second is the later one.
        write("POST", "device_logs/history/events/" + DEV1,
                "[{\"timestamp\":\"2024-05-01T10:00:00.000Z\",\"type\":\"connect\",\"message\":\"up\"},"
                        + "{\"timestamp\":\"2024-05-01T11:30:00.000Z\",\"type\":\"disconnect\",\"message\":\"down\"}]");
        DeviceLogsWsClient logs = factory.getDeviceLogsClient("1");
        DeviceID id = DeviceID.from(DEV1);
        Page<DeviceLogResource> all = logs.getEventLogs(id);
        assertEquals(2, all.getItems().size());
        // Compared as epoch milliseconds, so the time zone of the returned DateTime does not
        // matter.
        assertEquals(new DateTime(2024, 5, 1, 11, 30, DateTimeZone.UTC).getMillis(),
                all.getItems().get(1).getTimestamp().getMillis());

        // Page size 1 with no cursor gives the first event; passing its cursor gives the second.
        Page<DeviceLogResource> first = logs.getEventLogs(id, 1, null);
        assertEquals("up", first.getItems().get(0).getMessage());
        assertEquals("down", logs.getEventLogs(id, 1, first.getCursor()).getItems().get(0).getMessage());

        logs.clearEvents(id);
        // After clearing, the count reads 0 rather than null.
        assertEquals(Integer.valueOf(0), logs.getEventLogs(id).getCount());
    }

    @Test
    public void scanHistory() throws Exception {
        ConfigsWsClient configs = factory.getConfigsWsClient("1");
        // The new config's id is the key for every later settings and scan call.
        Long config = configs.create(new ConfigResource()).getId();
        configs.setCommonSettings(config, settings("{\"mode\":\"auto\"}"));
        // Device settings equal the common ones before the first scan and differ from them before
        // the second.
        configs.setDeviceSettingsByDevId(config, DEV1, settings("{\"mode\":\"auto\"}"));
        ConfigTriggerResource scan = new ConfigTriggerResource();
        scan.setConfig_id(config);
        scan.setTargets(new TargetsResource());
        scan.getTargets().setDevices(Arrays.asList(DEV1, DEV2));
        // The first scan covers both devices.
        configs.scanNow(scan);
        configs.setDeviceSettingsByDevId(config, DEV1, settings("{\"mode\":\"manual\"}"));
        scan.getTargets().setDevices(Arrays.asList(DEV1));
        // The second scan covers only the first device, after its settings were changed.
        configs.scanNow(scan);

        ScanHistoryWsClient history = factory.getScanHistoryWsClient("1");
        // The first device has one history entry per scan, 2 in all.
        assertEquals(2, history.getHistory(DEV1).getItems().size());
        // Here the cursor comes before the page size: null cursor, size 1 gives the compliant
        // entry, its cursor the noncompliant one.
        Page<ScanHistoryDeviceResource> first = history.getHistory(DEV1, null, 1);
        assertEquals("compliant", first.getItems().get(0).getStatus());
        assertEquals("noncompliant",
                history.getHistory(DEV1, first.getCursor(), 1).getItems().get(0).getStatus());
        // The second device never got device settings, and its single entry reads unknown.
        assertEquals("unknown", history.getHistory(DEV2).getItems().get(0).getStatus());
        // A null device reads across all devices: 2 entries for the first plus 1 for the second
        // gives 3.
        assertEquals(3, history.getHistory(null).getItems().size());
        // The bulk text of the 3 entries trims to 4 lines, one more than the entries.
        assertEquals(4, history.getHistoryBulk().trim().split("\n").length);

        history.deleteHistory(DEV1);
        // Deleting the history brings the total, not only the count, to 0.
        assertEquals(Integer.valueOf(0), history.getHistory(DEV1).getTotal());
    }

    /**
     * Wraps a JSON text as the body of a settings call.
     */
    private static ConfigSettingsResource settings(String json) {
        ConfigSettingsResource settings = new ConfigSettingsResource();
        settings.setSettings(json);
        return settings;
    }

    @Test
    public void metadata() throws Exception {
        // Seeds a UI descriptor and settings defaults under the same three path parts the metadata
        // client takes as arguments.
        write("PUT", "metadata/device/descriptors/ui/4/router/1.2", "{\"title\":\"Router\",\"pages\":[\"lan\",\"wan\"]}");
        write("PUT", "metadata/device/defaults/settings/4/router/1.2", "{\"lan\":{\"dhcp\":true}}");
        MetadataWsClient metadata = factory.getMetadataWsClient("1");
        Map<String, Object> ui = metadata.getUiDescriptor("4", "router", "1.2").getProperties();
        assertEquals("Router", ui.get("title"));
        // A JSON array comes back as a List of its values.
        assertEquals(Arrays.asList("lan", "wan"), ui.get("pages"));
        // A nested object comes back as a Map; Map.of needs Java 9 or later.
        assertEquals(Map.of("dhcp", true), metadata.getSettingsDefaults("4", "router", "1.2").getProperties().get("lan"));
    }

    @Test
    public void groups() throws Exception {
        GroupsWsClient groups = factory.getGroupsWsClient("1");
        // The parent is created before the child; the name is the last path part, so "Sites/North"
        // is named "North".
        for (String path : new String[] {"Sites", "Sites/North"}) {
            GroupsResource g = new GroupsResource();
            g.setName(path.substring(path.lastIndexOf('/') + 1));
            g.setPath(path);
            assertEquals(path, groups.create(g).getItems().get(0).getPath());
        }
        GroupsResource description = new GroupsResource();
        description.setDescription("north side");
        // An update with only a description set keeps the name.
        assertEquals("North", groups.update("Sites/North", description).getName());
        assertEquals("north side", groups.getGroup("Sites/North").getDescription());
        // A group that was never created reads as null, not as an exception.
        assertNull(groups.getGroup("Sites/South"));
        assertEquals(Integer.valueOf(2), groups.getInventory().getCount());

        // Deleting the child leaves only the parent.
        groups.delete("Sites/North", true, true);
        assertEquals(Integer.valueOf(1), groups.getInventory().getCount());
        // the remove loop went on while more than one group was left
        groups.removeAll();
        // After removeAll the count is 0, with the last group gone as well.
        assertEquals(Integer.valueOf(0), groups.getInventory().getCount());
    }

    @Test
    public void networkInterfaces() throws Exception {
        NetworkInterfacesWsClient interfaces = factory.getNetworkInterfacesClient("1");
        // Both devices get the same interface type and are told apart only by phone number.
        for (String dev : new String[] {DEV1, DEV2}) {
            NetworkInterfacesResource ni = new NetworkInterfacesResource();
            ni.setDevice_id(dev);
            ni.setInterface_type("cellular");
            ni.setPhone_number(dev.equals(DEV1) ? "+3212345" : "+3267890");
            interfaces.create(ni);
        }
        assertEquals(2, interfaces.getNetworkInterfaces().getItems().size());
        // The query expression filters on phone number and picks the second device.
        assertEquals(DEV2, interfaces.getNetworkInterfaces("phone_number='+3267890'").getItems().get(0).getDevice_id());

        NetworkInterfacesResource imsi = new NetworkInterfacesResource();
        imsi.setImsi("206011234567890");
        // The key is the device id plus interface_type=cellular; an update with only imsi set
        // returns the record with its phone number unchanged.
        assertEquals("+3212345", interfaces.update(imsi, DEV1, "interface_type", "cellular").getPhone_number());
        assertEquals("206011234567890", interfaces.getNetworkInterfaceById(DEV1, "interface_type", "cellular").getImsi());
        // Removes the first device's interface and leaves the second one's.
        interfaces.delete(DEV1, "interface_type", "cellular");
        assertEquals(1, interfaces.getNetworkInterfaces().getItems().size());
    }

    @Test
    public void settings() throws Exception {
        SettingsWsClient settings = factory.getSettingsWsClient("1");
        // A setting is written once by name and value and once from a SettingsResource.
        settings.update("system/timezone", "UTC");
        SettingsResource lang = new SettingsResource();
        lang.setName("system/language");
        lang.setValue("fr");
        settings.update(lang);

        assertEquals("UTC", settings.getSetting("system/timezone").getValue());
        // A page of size 1 whose cursor yields the language setting, so the first page held the
        // other one.
        Page<SettingsResource> first = settings.getSettings(1);
        assertEquals(1, first.getItems().size());
        assertEquals("system/language", settings.getSettings(first.getCursor(), 1).getItems().get(0).getName());
        assertEquals("system/language",
                settings.query(new BasicNameValuePair("query", "value='fr'")).getItems().get(0).getName());

        // Delete returns the raw HTTP response; 204 is success with no body.
        assertEquals(204, settings.deleteSetting("system/timezone").getStatusLine().getStatusCode());
        assertEquals(1, settings.getSettings().getItems().size());
        try {
            // An empty setting name must throw; reaching fail() means it was accepted.
            settings.getSetting("");
            fail();
        } catch (DeviceCloudClientException e) {
            // no setting name given
        }
    }

    @Test
    public void users() throws Exception {
        UsersWsClient users = factory.getUsersWsClient("1");
        UsersResource ann = new UsersResource();
        ann.setUsername("ann");
        ann.setFirst_name("Ann");
        UsersResource bob = new UsersResource();
        bob.setUsername("bob");
        bob.setFirst_name("Bob");
        // createList sends both users in one call and the answer lists both.
        assertEquals(2, users.createList(Arrays.asList(ann, bob)).getItems().size());

        assertEquals(2, users.getUsers().getItems().size());
        assertEquals("bob", users.query("first_name='Bob'").getItems().get(0).getUsername());
        UsersResource email = new UsersResource();
        email.setEmail("ann@example.com");
        // An update with only the email set keeps the first name.
        assertEquals("Ann", users.update("ann", email).getFirst_name());
        assertEquals("ann@example.com", users.getUserByUsername("ann").getEmail());
        // unlock returns raw JSON text, so the flag is checked as a substring.
        assertTrue(users.unlock("ann").contains("\"locked\":false"));
        // Delete returns the raw HTTP response; 204 is success with no body.
        assertEquals(204, users.delete("bob").getStatusLine().getStatusCode());
        assertEquals(1, users.getUsers().getItems().size());
    }

    @Test
    public void accountsAndSubaccounts() throws Exception {
        // The service flags are keyed by the same strings the AccountWsClient FM_NAME constants
        // must hold for the lookups below to match.
        write("PUT", "account/current", "{\"customer_id\":2,\"company_name\":\"Acme\"}");
        write("PUT", "account/current/services", "{\"Geolocation Advanced\":true,\"Device Advanced\":false}");
        AccountWsClient account = factory.getAccountWsClient("1");
        assertEquals("Acme", account.getCurrent().getCompany_name());
        assertEquals(Boolean.TRUE, account.getServicesInfo().get(AccountWsClient.FM_NAME_GEOLOCATION_ADVANCED));
        assertEquals(Boolean.FALSE, account.getServicesInfo().get(AccountWsClient.FM_NAME_DEVICE_ADVANCED));

        SubaccountsWsClient subaccounts = factory.getSubaccountsClient("1");
        AccountCreationResource north = new AccountCreationResource();
        north.setUsername("north");
        north.setCompany_name("North Ltd");
        // Creating from a resource returns one whose customer_id is the new id; the field overload
        // on the next line returns the id directly.
        Integer northId = subaccounts.create(north).getCustomer_id();
        Integer southId = subaccounts.create("south", "s@example.com", "pw", "South Ltd", null, 2);
        // Each created subaccount gets its own id.
        assertTrue(!northId.equals(southId));
        assertEquals(2, subaccounts.getInventory().getItems().size());

        AccountResource edition = new AccountResource();
        edition.setEdition("Enterprise");
        assertEquals("South Ltd", subaccounts.update(southId, edition).getCompany_name());
        assertEquals("Enterprise", subaccounts.getSubaccount(southId).getEdition());
        subaccounts.delete(northId, true);
        // After the north subaccount is deleted, the south one is first and only in the inventory.
        assertEquals("South Ltd", subaccounts.getInventory().getItems().get(0).getCompany_name());

        SubaccountDeprecatedWsClient deprecated = factory.getSubaccountDeprecatedClient("1");
        // The deprecated client also returns each new id directly.
        Integer eastId = deprecated.create("east", "e@example.com", "pw", "East Ltd", null);
        Integer westId = deprecated.create("west", "w@example.com", "pw", "West Ltd", null);
        // Only the query argument is set, and it selects the west subaccount by company name.
        Page<AccountResource> page = deprecated.getInventory(null, null, "company_name='West Ltd'", null);
        assertEquals(westId, page.getItems().get(0).getCustomer_id());
        assertTrue(!eastId.equals(westId));
    }

    /** A user with a field this client does not know reads alone, in a page and after an update. */
    @Test
    public void usersReadWithTheUsersMixin() throws Exception {
        UsersWsClient users = factory.getUsersWsClient("1");
        // Created from raw JSON, so the extra field reaches the server exactly as written.
        users.create("{\"username\":\"cleo\",\"first_name\":\"Cleo\",\"last_login\":\"2024-05-01\"}", null);
        assertEquals("Cleo", users.getUserByUsername("cleo").getFirst_name());
        assertEquals("cleo", users.query("username='cleo'").getItems().get(0).getUsername());
        UsersResource email = new UsersResource();
        email.setEmail("cleo@example.com");
        assertEquals("Cleo", users.update("cleo", email).getFirst_name());
        // Removed at the end because users() counts every user on the shared server.
        users.delete("cleo");
    }
}

/*
 * Runs the JSON v1 clients that WsClientFactory builds against one CloudStandIn, which is started
 * once and shared by the whole class. The clients cover automations, configs with compliance,
 * notifications, reports and health configs. A second factory sends the same user with an empty
 * password, and the server refuses its calls with 401. All tests see the same server state, and
 * JUnit does not fix the order of test methods, so each test clears what it counts, deletes what
 * it makes, or filters by its own ids. Reports count only devices, alerts and monitors that no
 * other test creates.
 */
package com.pelviza.client.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelviza.client.BadStatusException;
import com.pelviza.client.WsClientFactory;
import com.pelviza.client.resource.AlertsResource;
import com.pelviza.client.resource.AutomationResource;
import com.pelviza.client.resource.ConfigResource;
import com.pelviza.client.resource.ConfigSettingsResource;
import com.pelviza.client.resource.ConfigTriggerResource;
import com.pelviza.client.resource.ConfigWithComplianceResource;
import com.pelviza.client.resource.DevicesResource;
import com.pelviza.client.resource.Geoposition;
import com.pelviza.client.resource.HealthConfigsResource;
import com.pelviza.client.resource.MonitorResource;
import com.pelviza.client.resource.NotificationTypeResource;
import com.pelviza.client.resource.NotificationsResource;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.ReportsAlertsSummaryResource;
import com.pelviza.client.resource.ReportsDevicesGeolocationSummaryResource;
import com.pelviza.client.resource.ReportsDevicesSummaryResource;
import com.pelviza.client.resource.ReportsHealthHistoryResource;
import com.pelviza.client.resource.RunDeviceStateResource;
import com.pelviza.client.resource.RunNowResource;
import com.pelviza.client.resource.RunStateResource;
import com.pelviza.client.resource.StepOnErrorResource;
import com.pelviza.client.resource.StepResource;
import com.pelviza.client.resource.TargetsResource;
import com.pelviza.commons.DeviceID;
import com.pelviza.commons.http.HttpClient;
import com.pelviza.standin.CloudStandIn;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JSON v1 automations, configs, notifications, reports and health configs
 * against the cloud stand-in, then the paging and deleted-count paths they rest on.
 */
public class JsonAutomationsConfigsReportsTest {

    /**
     * One server holds every item the tests create, so counts in one test depend on what the
     * others leave behind.
     */
    private static CloudStandIn standIn;
    /**
     * Every client used for the successful calls comes from this factory and so shares its user
     * and password.
     */
    private static WsClientFactory factory;
    /** A client whose password was left empty: the stand-in refuses it. */
    private static WsClientFactory noPassword;

    /**
     * Runs once before all tests, so every test talks to the same port and the same stored data.
     */
    @BeforeClass
    public static void start() throws Exception {
        standIn = CloudStandIn.start(0, 0);
        factory = new WsClientFactory("localhost", standIn.getPort(), false, "user", "secret");
        // Same host and port as factory, so a refusal can only come from the empty password; most
        // tests end with one call through it expecting status 401.
        noPassword = new WsClientFactory("localhost", standIn.getPort(), false, "user", "");
    }

    @AfterClass
    public static void stop() {
        // Stops the server only after every test has run, since all of them share it.
        standIn.stop();
    }

    /**
     * Builds an automation with only a name, which is enough for the count and paging checks.
     */
    private static AutomationResource automation(String name) {
        AutomationResource a = new AutomationResource();
        a.setName(name);
        return a;
    }

    @Test
    public void automationsCreateRunAndRemove() throws Exception {
        AutomationsWsClient client = factory.getAutomationsWsClient("1");
        // pagingAndDeletedCounts creates automations on the same server, so clearing first keeps
        // the count of 2 below exact.
        client.removeAll();
        AutomationResource a = automation("reboot all");
        // One step with an on-error action; the read-back below compares whole step lists through
        // equals, so the on-error part must survive the round trip too.
        a.setSteps(Arrays.asList(new StepResource("reboot", true, "reboot", null).withOnError(new StepOnErrorResource("end", null))));
        AutomationResource created = client.create(a);
        client.create(automation("second"));
        assertEquals(a.getSteps(), client.getAutomationById(created.getId()).getSteps());
        // Holds only because removeAll ran first: "reboot all" and "second" are the only
        // automations.
        assertEquals(2, (int) client.getAutomations().getCount());

        RunNowResource run = new RunNowResource();
        run.setAutomation_id(created.getId());
        TargetsResource targets = new TargetsResource();
        targets.setDevices(Arrays.asList("00000000-00000000-00000000-00000001", "00000000-00000000-00000000-00000002"));
        run.setTargets(targets);
        // The returned run id keys every later read, cancel and per-device lookup.
        RunStateResource state = client.runNow(run);
        assertEquals(created.getId(), client.getRun(state.getId()).getAutomation_id());
        // Nothing advances the run during the test, so it stays "new" until cancelled.
        assertEquals("new", client.getRun(state.getId()).getStatus());
        // One state per target device, so the two devices give a count of 2.
        Page<RunDeviceStateResource> devices = client.getStateForAllDevices(state.getId());
        assertEquals(2, (int) devices.getCount());
        // Per-device states come back in target order, so index 1 is the second device; its step
        // is the automation's only step, "reboot".
        assertEquals("00000000-00000000-00000000-00000002", devices.getItems().get(1).getDevice_id());
        assertEquals("reboot", devices.getItems().get(1).getStep());
        // Parses the same text that was sent as the first target, so the lookup matches a device
        // in the run.
        DeviceID first = DeviceID.from("00000000-00000000-00000000-00000001");
        assertEquals("new", client.getDeviceState(state.getId(), first).getStatus());
        // Cancelling updates both the run and its device states, as the two reads after it check.
        client.cancelRun(state.getId());
        assertEquals("canceled", client.getRun(state.getId()).getStatus());
        assertEquals("canceled", client.getDeviceState(state.getId(), first).getStatus());

        // The refused call throws BadStatusException carrying the HTTP status instead of returning
        // a run.
        try {
            noPassword.getAutomationsWsClient("1").runNow(run);
            fail("runNow without a password");
        } catch (BadStatusException e) {
            assertEquals(401, e.getStatusCode());
        }
        // Clears the automations again; the count of 0 confirms that removeAll deleted both of
        // them.
        client.removeAll();
        assertEquals(0, (int) client.getAutomations().getCount());
    }

    @Test
    public void configsAndCompliance() throws Exception {
        ConfigsWsClient client = factory.getConfigsWsClient("1");
        ConfigResource c = new ConfigResource();
        c.setName("gateways");
        // The same ConfigResource is created twice and renamed in between, so there are two
        // configs; id keeps the first one, "gateways".
        Long id = client.create(c).getId();
        c.setName("routers");
        client.create(c);
        assertEquals("gateways", client.getConfigById(id).getName());
        // The query string filters on the server side by name, so only "routers" matches.
        assertEquals(1, (int) client.getConfigs("name='routers'").getCount());

        // Common settings turn dhcp on; D1's device settings agree with them, D2's differ, and D3
        // gets none.
        client.setCommonSettings(id, settings("{\"dhcp\":true}"));
        client.setDeviceSettingsByDevId(id, "D1", settings("{\"dhcp\":true}"));
        client.setDeviceSettingsByDevId(id, "D2", settings("{\"dhcp\":false}"));
        assertEquals("{\"dhcp\":true}", client.getDeviceSettingsById(id, "D1").getSettings());
        ConfigTriggerResource scan = new ConfigTriggerResource();
        scan.setConfig_id(id);
        scan.setTargets(new TargetsResource());
        scan.getTargets().setDevices(Arrays.asList("D1", "D2", "D3"));
        // Scans the first config against three devices, one for each case set up above.
        client.scanNow(scan);
        try {
            noPassword.getConfigsWsClient("1").scanNow(scan);
            fail("scan without a password");
        } catch (BadStatusException e) {
            assertEquals(401, e.getStatusCode());
        }

        ConfigsWithComplianceWsClient compliance = factory.getConfigsWithComplianceWsClient("1");
        Page<ConfigWithComplianceResource> page = compliance.getConfigsWithCompliance();
        // Both configs are listed, scanned or not; no other test creates configs.
        assertEquals(2, (int) page.getCount());
        ConfigWithComplianceResource gateways = compliance.getConfigWithComplianceById(id);
        // The order is compliant, non-compliant, unknown, one each: D1 equals the common settings,
        // D2 differs, and D3 has no settings at all.
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(gateways.getCompliant_count(), gateways.getNon_compliant_count(),
                gateways.getCompliance_unknown_count()));
        // Index 1 is "routers", which was never scanned, so it has no compliant devices.
        assertEquals(0, (int) page.getItems().get(1).getCompliant_count());
    }

    /**
     * Wraps a raw JSON string as the settings body.
     */
    private static ConfigSettingsResource settings(String json) {
        ConfigSettingsResource settings = new ConfigSettingsResource();
        settings.setSettings(json);
        return settings;
    }

    @Test
    public void notificationsPublishTypesAndRetract() {
        NotificationsWsClient client = factory.getNotificationsWsClient("1");
        // Both types are created before anything is published under them; createType echoes the
        // name back.
        for (String name : new String[] {"maintenance", "outage"}) {
            NotificationTypeResource type = new NotificationTypeResource();
            type.setName(name);
            assertEquals(name, client.createType(type).getName());
        }
        // One resource is published twice with its type changed in between, so there are two
        // notifications with the same message.
        NotificationsResource n = new NotificationsResource();
        n.setType("outage");
        n.setMessage("down at 5");
        Long id = client.publish(n).getId();
        n.setType("maintenance");
        client.publish(n);
        assertEquals(2, (int) client.getNotifications().getCount());
        assertEquals("down at 5", client.getNotificationById(id).getMessage());
        // The query filters by type, so only the first publish, under "outage", matches.
        assertEquals(1, (int) client.getNotifications("type='outage'").getCount());
        // retract takes the id as text, so the Long from publish is converted.
        client.retract(id.toString());
        assertEquals(1, (int) client.getNotifications().getCount());
        // Deleting both types leaves pagingAndDeletedCounts seeing only its own t1 to t3 when it
        // pages by position.
        client.deleteType("maintenance");
        client.deleteType("outage");
        try {
            // Publishing through the empty-password factory is refused with 401, the same as the
            // other clients.
            noPassword.getNotificationsWsClient("1").publish(n);
            fail("publish without a password");
        } catch (BadStatusException e) {
            assertEquals(401, e.getStatusCode());
        }
    }

    /** Each report counted from the devices, alerts, alarms and monitors put in. */
    @Test
    public void reportsCountWhatIsHeld() throws Exception {
        // Three devices with the same geoposition: D1 is connected and normal, D2 is disconnected
        // with an error, and D3 has neither status.
        factory.getDevicesWsClient("1").create(Arrays.asList(device("D1", "1.0", "connected", "normal"),
                device("D2", "2.0", "disconnected", "error"), device("D3", "2.0", null, null)));
        AlertsWsClient alerts = factory.getAlertsWsClient("1");
        for (String name : new String[] {"offline", "usage"}) {
            AlertsResource alert = new AlertsResource();
            alert.setName(name);
            alerts.createAlert(alert);
        }
        // an alarm fires in the cloud, not through a client
        new HttpClient("http://localhost:" + standIn.getPort(), "user", "secret").requestAndRetry429("POST", "/ws/AlarmStatus",
                "<AlarmStatus><id><almId>1</almId><almsSourceEntityId>D1</almsSourceEntityId></id><almsStatus>1</almsStatus></AlarmStatus>",
                Map.of(), 0, 0);
        // An active monitor, so the monitor report has one active entry to count.
        MonitorResource monitor = new MonitorResource();
        monitor.setMonTopic("DeviceCore");
        monitor.setMonStatus("ACTIVE");
        factory.getMonitorWsClient().create(monitor);

        ReportsWsClient client = factory.getReportsWsClient("1");
        // Exactly one alarm was posted above, so one has fired.
        assertEquals(1, client.getAlarms().getFired());
        assertEquals(1, client.getMonitors().getActive());
        // D1 gives the normal count, D2 the error count, and D3, with no health status, the
        // unknown count.
        assertEquals(Arrays.asList(1L, 1L, 1L), Arrays.asList(client.getHealth().getNormal(), client.getHealth().getError(),
                client.getHealth().getUnknown()));
        // Only D2 is disconnected, while the total counts all three devices.
        assertEquals(1, client.getConnections().getDisconnected().getCount());
        assertEquals(3, client.getConnections().getTotalConnectionsCount());

        // Rolls up health history for the number 2 and expects it to finish straight away; the
        // status read back carries the same number as customer id.
        assertEquals("complete", client.startHealthHistoryRollup(2).getStatus());
        assertEquals(Integer.valueOf(2), client.getHealthHistoryStatus().getCustomer_id());
        // The range runs from the epoch to now, so it holds the rollup just made; its error count
        // of 1 is D2.
        List<ReportsHealthHistoryResource> history = client.getHealthHistory(new Date(0), new Date());
        assertEquals(1, history.size());
        assertEquals(1, history.get(0).getError());
        // Saves a snapshot at 1000 ms, so the window from 0 to 2000 ms holds it and a window
        // starting at 2000 ms holds nothing.
        client.saveConnectionsHistorySnapshot(2, new Date(1000));
        assertEquals(1, client.getConnectionsHistory(new Date(0), new Date(2000)).get(0).getConnected());
        assertTrue(client.getConnectionsHistory(new Date(2000), new Date()).isEmpty());

        // The firmware summary groups the three devices by version: "1.0" has D1 and "2.0" has D2
        // and D3, so index 1 has count 2.
        ReportsDevicesSummaryResource firmware = client.getDeviceSummary(ReportsWsClient.DevicesSummary.firmware_version, null);
        assertEquals(3, firmware.getTotal());
        assertEquals("2.0", firmware.getList().get(1).getValue());
        assertEquals(2, firmware.getList().get(1).getCount());
        // The query keeps only D2, the device whose health status is error, so the total drops to
        // 1.
        assertEquals(1, client.getDeviceSummary(ReportsWsClient.DevicesSummary.firmware_version, "health_status='error'").getTotal());
        // All three devices share one point, so the first group holds all of them.
        ReportsDevicesGeolocationSummaryResource.Group at = client.getDeviceGeolocationSummary("2", null, null, null, null).getList().get(0);
        // The coordinates were stored longitude first, as a GeoJSON Point requires (4.35, 50.85),
        // and are read back as latitude 50.85 and longitude 4.35.
        assertEquals(Arrays.asList(50.85, 4.35, 3.0), Arrays.asList(at.getLatitude(), at.getLongitude(), (double) at.getCount()));
        // The total of 2 matches the two alerts created above.
        ReportsAlertsSummaryResource summary = client.getAlertsSummary();
        assertEquals(2, summary.getTotal());
        assertEquals("reset", summary.getList().get(0).getName());

        // A bad status is logged and read as no report at all.
        assertNull(noPassword.getReportsWsClient("1").getAlarms());
    }

    /**
     * Builds a device at a fixed point; the coordinates list is longitude then latitude, which the
     * geolocation check relies on.
     */
    private static DevicesResource device(String id, String firmware, String connection, String health) {
        DevicesResource device = new DevicesResource(id);
        device.setFirmware_version(firmware);
        device.setConnection_status(connection);
        device.setHealth_status(health);
        Geoposition at = new Geoposition();
        at.setType("Point");
        at.setCoordinates(Arrays.asList(4.35, 50.85));
        device.setGeoposition(at);
        return device;
    }

    @Test
    public void healthConfigsImportGetAndDelete() {
        HealthConfigWsClient client = factory.getHealthConfigWsClient("1");
        // Imports a config under an explicit id with a raw JSON body; the rules are kept as JSON
        // and read back below.
        HealthConfigsResource imported = client.importHealthConfig("13383",
                "{\"id\":\"13383\",\"enabled\":true,\"rules\":{\"cpu\":{\"warning\":80,\"error\":95}}}");
        // Same import with an extra numeric argument; this config gives the inventory its second
        // item.
        client.importHealthConfig("13384", "{\"id\":\"13384\",\"enabled\":false,\"rules\":[]}", 2);
        // Walks the parsed rules: cpu, then error, gives 95.
        assertEquals(95, imported.getRulesAsJson().getAsJsonObject().getAsJsonObject("cpu").get("error").getAsInt());
        // Exactly two configs here, because pagingAndDeletedCounts deletes the one it imports.
        assertEquals(2, (int) client.getInventory().getCount());
        // The imported resource and the one read back must be equal.
        assertEquals(imported, client.getHealthConfig("13383"));
        // A partial JSON body changes only enabled; the next check shows the rules from the import
        // are kept.
        HealthConfigsResource updated = client.updateHealthConfig("13383", "{\"enabled\":false}");
        assertEquals(false, updated.isEnabled());
        assertEquals(imported.getRules(), updated.getRules());
    }

    /** Paging through the cursor of each page, and what a delete reports as deleted. */
    @Test
    public void pagingAndDeletedCounts() throws Exception {
        AutomationsWsClient automations = factory.getAutomationsWsClient("1");
        // Clears the automations so the total is exactly the three made here, whatever ran before.
        automations.removeAll();
        for (String name : new String[] {"a", "b", "c"}) {
            automations.create(automation(name));
        }
        // Page size 2: the first page holds two of the three automations and reports a total of 3.
        Page<AutomationResource> first = automations.getAutomations(null, null, 2);
        assertEquals(2, (int) first.getCount());
        assertEquals(3, (int) first.getTotal());
        // Passing the first page's cursor continues from there, so the last automation, "c", comes
        // next.
        Page<AutomationResource> second = automations.getAutomations(null, first.getCursor(), 2);
        assertEquals("c", second.getItems().get(0).getName());
        // A null cursor marks the last page; there is nothing to fetch after "c".
        assertNull(second.getCursor());

        // The query, order and paging arguments of getNotificationTypes reach the service.
        NotificationsWsClient notifications = factory.getNotificationsWsClient("1");
        for (String name : new String[] {"t1", "t2", "t3"}) {
            NotificationTypeResource type = new NotificationTypeResource();
            type.setName(name);
            type.setDescription("about " + name);
            notifications.createType(type);
        }
        // With "1" as the third argument and a size of 1, the page holds only the second of the
        // three types, t2. This depends on the notifications test having deleted its own types.
        Page<NotificationTypeResource> types = notifications.getNotificationTypes(null, null, "1", 1);
        assertEquals(1, (int) types.getCount());
        assertEquals("t2", types.getItems().get(0).getName());
        assertEquals("about t2", types.getItems().get(0).getDescription());
        // The query matches one type, so the total is 1.
        assertEquals(1, (int) notifications.getNotificationTypes("name='t3'", null, null, null).getTotal());

        HealthConfigWsClient health = factory.getHealthConfigWsClient("1");
        health.importHealthConfig("77", "{\"id\":\"77\",\"rules\":{}}");
        // The first delete reports one item deleted.
        assertEquals(1, health.deleteHealthConfig("77"));
        // Deleting the same id again, with the extra argument, reports zero deleted rather than
        // failing.
        assertEquals(0, health.deleteHealthConfig("77", 2));
        // The inventory is filtered by id instead of counted, so configs left by the other health
        // test do not matter.
        assertEquals(Collections.emptyList(), health.getInventory().getItems().stream().filter(h -> h.getId().equals("77")).collect(java.util.stream.Collectors.toList()));
    }
}

package com.pelviza.client.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelviza.client.BadStatusException;
import com.pelviza.client.WsClientFactory;
import com.pelviza.client.resource.AutomationResource;
import com.pelviza.client.resource.ConfigResource;
import com.pelviza.client.resource.ConfigSettingsResource;
import com.pelviza.client.resource.ConfigTriggerResource;
import com.pelviza.client.resource.ConfigWithComplianceResource;
import com.pelviza.client.resource.HealthConfigsResource;
import com.pelviza.client.resource.NotificationTypeResource;
import com.pelviza.client.resource.NotificationsResource;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.ReportsAlertsSummaryResource;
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
import com.pelviza.commons.http.HttpClient.HttpResult;
import com.pelviza.standin.CloudStandIn;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JSON v1 automations, configs, notifications, reports and health configs (jobs J26-J28, J30, J31)
 * against the cloud stand-in, then the paging and deleted-count paths they rest on.
 */
public class JsonAutomationsConfigsReportsTest {

    private static CloudStandIn standIn;
    private static WsClientFactory factory;
    /** A client whose password was left empty: the stand-in refuses it. */
    private static WsClientFactory noPassword;

    @BeforeClass
    public static void start() throws Exception {
        standIn = CloudStandIn.start(0, 0);
        factory = new WsClientFactory("localhost", standIn.getPort(), false, "user", "secret");
        noPassword = new WsClientFactory("localhost", standIn.getPort(), false, "user", "");
    }

    @AfterClass
    public static void stop() {
        standIn.stop();
    }

    /** Writes the input of a read-only path with a plain HTTP PUT. */
    private static void write(String path, String json) throws Exception {
        HttpResult result = new HttpClient("http://localhost:" + standIn.getPort(), "user", "secret")
                .requestAndRetry429("PUT", "/ws/v1/" + path, json, Collections.emptyMap(), 0, 0);
        assertEquals(200, result.getCode());
    }

    private static AutomationResource automation(String name) {
        AutomationResource a = new AutomationResource();
        a.setName(name);
        return a;
    }

    @Test
    public void automationsCreateRunAndRemove() throws Exception {
        AutomationsWsClient client = factory.getAutomationsWsClient("1");
        client.removeAll();
        AutomationResource a = automation("reboot all");
        a.setSteps(Arrays.asList(new StepResource("reboot", true, "reboot", null).withOnError(new StepOnErrorResource("end", null))));
        AutomationResource created = client.create(a);
        client.create(automation("second"));
        assertEquals(a.getSteps(), client.getAutomationById(created.getId()).getSteps());
        assertEquals(2, (int) client.getAutomations().getCount());

        RunNowResource run = new RunNowResource();
        run.setAutomation_id(created.getId());
        TargetsResource targets = new TargetsResource();
        targets.setDevices(Arrays.asList("00000000-00000000-00000000-00000001", "00000000-00000000-00000000-00000002"));
        run.setTargets(targets);
        RunStateResource state = client.runNow(run);
        assertEquals(created.getId(), client.getRun(state.getId()).getAutomation_id());
        assertEquals("new", client.getRun(state.getId()).getStatus());
        Page<RunDeviceStateResource> devices = client.getStateForAllDevices(state.getId());
        assertEquals(2, (int) devices.getCount());
        assertEquals("00000000-00000000-00000000-00000002", devices.getItems().get(1).getDevice_id());
        assertEquals("reboot", devices.getItems().get(1).getStep());
        DeviceID first = DeviceID.from("00000000-00000000-00000000-00000001");
        assertEquals("new", client.getDeviceState(state.getId(), first).getStatus());
        client.cancelRun(state.getId());
        assertEquals("canceled", client.getRun(state.getId()).getStatus());
        assertEquals("canceled", client.getDeviceState(state.getId(), first).getStatus());

        try {
            noPassword.getAutomationsWsClient("1").runNow(run);
            fail("runNow without a password");
        } catch (BadStatusException e) {
            assertEquals(401, e.getStatusCode());
        }
        client.removeAll();
        assertEquals(0, (int) client.getAutomations().getCount());
    }

    @Test
    public void configsAndCompliance() throws Exception {
        ConfigsWsClient client = factory.getConfigsWsClient("1");
        ConfigResource c = new ConfigResource();
        c.setName("gateways");
        Long id = client.create(c).getId();
        c.setName("routers");
        client.create(c);
        assertEquals("gateways", client.getConfigById(id).getName());
        assertEquals(1, (int) client.getConfigs("name='routers'").getCount());

        client.setCommonSettings(id, settings("{\"dhcp\":true}"));
        client.setDeviceSettingsByDevId(id, "D1", settings("{\"dhcp\":true}"));
        client.setDeviceSettingsByDevId(id, "D2", settings("{\"dhcp\":false}"));
        assertEquals("{\"dhcp\":true}", client.getDeviceSettingsById(id, "D1").getSettings());
        ConfigTriggerResource scan = new ConfigTriggerResource();
        scan.setConfig_id(id);
        scan.setTargets(new TargetsResource());
        scan.getTargets().setDevices(Arrays.asList("D1", "D2", "D3"));
        client.scanNow(scan);
        try {
            noPassword.getConfigsWsClient("1").scanNow(scan);
            fail("scan without a password");
        } catch (BadStatusException e) {
            assertEquals(401, e.getStatusCode());
        }

        ConfigsWithComplianceWsClient compliance = factory.getConfigsWithComplianceWsClient("1");
        Page<ConfigWithComplianceResource> page = compliance.getConfigsWithCompliance();
        assertEquals(2, (int) page.getCount());
        ConfigWithComplianceResource gateways = compliance.getConfigWithComplianceById(id);
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(gateways.getCompliant_count(), gateways.getNon_compliant_count(),
                gateways.getCompliance_unknown_count()));
        assertEquals(0, (int) page.getItems().get(1).getCompliant_count());
    }

    private static ConfigSettingsResource settings(String json) {
        ConfigSettingsResource settings = new ConfigSettingsResource();
        settings.setSettings(json);
        return settings;
    }

    @Test
    public void notificationsPublishTypesAndRetract() {
        NotificationsWsClient client = factory.getNotificationsWsClient("1");
        for (String name : new String[] {"maintenance", "outage"}) {
            NotificationTypeResource type = new NotificationTypeResource();
            type.setName(name);
            assertEquals(name, client.createType(type).getName());
        }
        NotificationsResource n = new NotificationsResource();
        n.setType("outage");
        n.setMessage("down at 5");
        Long id = client.publish(n).getId();
        n.setType("maintenance");
        client.publish(n);
        assertEquals(2, (int) client.getNotifications().getCount());
        assertEquals("down at 5", client.getNotificationById(id).getMessage());
        assertEquals(1, (int) client.getNotifications("type='outage'").getCount());
        client.retract(id.toString());
        assertEquals(1, (int) client.getNotifications().getCount());
        client.deleteType("maintenance");
        client.deleteType("outage");
        try {
            noPassword.getNotificationsWsClient("1").publish(n);
            fail("publish without a password");
        } catch (BadStatusException e) {
            assertEquals(401, e.getStatusCode());
        }
    }

    @Test
    public void reportsReadWhatWasWritten() throws Exception {
        ReportsWsClient client = factory.getReportsWsClient("1");
        write("reports/alarms", "{\"fired\":4,\"acknowledged\":1,\"reset\":2}");
        assertEquals(4, client.getAlarms().getFired());
        write("reports/monitors", "{\"active\":3,\"inactive\":1,\"disabled\":0}");
        assertEquals(3, client.getMonitors().getActive());
        write("reports/health", "{\"normal\":5,\"warning\":2,\"error\":1,\"unknown\":0}");
        assertEquals(2, client.getHealth().getWarning());
        write("reports/connections", "{\"connected\":{\"count\":2},\"disconnected\":{\"count\":3},\"never_connected\":{\"count\":1}}");
        assertEquals(6, client.getConnections().getTotalConnectionsCount());

        write("reports/health/history", "[{\"start_time\":\"2024-01-01T00:00:00.000Z\",\"normal\":5},{\"start_time\":\"2024-01-02T00:00:00.000Z\",\"normal\":4,\"error\":1}]");
        List<ReportsHealthHistoryResource> history = client.getHealthHistory(new Date(0), new Date());
        assertEquals(2, history.size());
        assertEquals(1, history.get(1).getError());
        write("reports/health/history/status", "{\"status\":\"complete\",\"customer_id\":2}");
        assertEquals("complete", client.startHealthHistoryRollup(2).getStatus());
        assertEquals("complete", client.getHealthHistoryStatus().getStatus());

        write("reports/devices/firmware_version", "{\"total\":3,\"list\":[{\"value\":\"1.0\",\"count\":1},{\"value\":\"2.0\",\"count\":2}]}");
        ReportsDevicesSummaryResource firmware = client.getDeviceSummary(ReportsWsClient.DevicesSummary.firmware_version, null);
        assertEquals("2.0", firmware.getList().get(1).getValue());
        assertEquals(2, firmware.getList().get(1).getCount());
        write("reports/devices/geolocation", "{\"total\":2,\"list\":[{\"latitude\":44.9,\"longitude\":-93.2,\"count\":2}]}");
        assertEquals(44.9, client.getDeviceGeolocationSummary("2", null, null, null, null).getList().get(0).getLatitude(), 0);
        write("reports/alerts", "{\"total\":3,\"list\":[{\"name\":\"fired\",\"count\":3}]}");
        ReportsAlertsSummaryResource alerts = client.getAlertsSummary();
        assertEquals(3, alerts.getTotal());

        // A bad status is logged and read as no report at all.
        assertNull(noPassword.getReportsWsClient("1").getAlarms());
    }

    @Test
    public void healthConfigsImportGetAndDelete() {
        HealthConfigWsClient client = factory.getHealthConfigWsClient("1");
        HealthConfigsResource imported = client.importHealthConfig("13383",
                "{\"id\":\"13383\",\"enabled\":true,\"rules\":{\"cpu\":{\"warning\":80,\"error\":95}}}");
        client.importHealthConfig("13384", "{\"id\":\"13384\",\"enabled\":false,\"rules\":[]}", 2);
        assertEquals(95, imported.getRulesAsJson().getAsJsonObject().getAsJsonObject("cpu").get("error").getAsInt());
        assertEquals(2, (int) client.getInventory().getCount());
        assertEquals(imported, client.getHealthConfig("13383"));
        HealthConfigsResource updated = client.updateHealthConfig("13383", "{\"enabled\":false}");
        assertEquals(false, updated.isEnabled());
        assertEquals(imported.getRules(), updated.getRules());
    }

    /** Paging through the cursor of each page, and what a delete reports as deleted. */
    @Test
    public void pagingAndDeletedCounts() throws Exception {
        AutomationsWsClient automations = factory.getAutomationsWsClient("1");
        automations.removeAll();
        for (String name : new String[] {"a", "b", "c"}) {
            automations.create(automation(name));
        }
        Page<AutomationResource> first = automations.getAutomations(null, null, 2);
        assertEquals(2, (int) first.getCount());
        assertEquals(3, (int) first.getTotal());
        Page<AutomationResource> second = automations.getAutomations(null, first.getCursor(), 2);
        assertEquals("c", second.getItems().get(0).getName());
        assertNull(second.getCursor());

        // The query, order and paging arguments of getNotificationTypes reach the service.
        NotificationsWsClient notifications = factory.getNotificationsWsClient("1");
        for (String name : new String[] {"t1", "t2", "t3"}) {
            NotificationTypeResource type = new NotificationTypeResource();
            type.setName(name);
            notifications.createType(type);
        }
        Page<NotificationsResource> types = notifications.getNotificationTypes(null, null, "1", 1);
        assertEquals(1, (int) types.getCount());
        assertEquals("t2", types.getItems().get(0).getName());
        assertEquals(1, (int) notifications.getNotificationTypes("name='t3'", null, null, null).getTotal());

        HealthConfigWsClient health = factory.getHealthConfigWsClient("1");
        health.importHealthConfig("77", "{\"id\":\"77\",\"rules\":{}}");
        assertEquals(1, health.deleteHealthConfig("77"));
        assertEquals(0, health.deleteHealthConfig("77", 2));
        assertEquals(Collections.emptyList(), health.getInventory().getItems().stream().filter(h -> h.getId().equals("77")).collect(java.util.stream.Collectors.toList()));
    }
}

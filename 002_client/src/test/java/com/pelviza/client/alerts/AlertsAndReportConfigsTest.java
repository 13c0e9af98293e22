/*
 * Exercises the JSON v1 alerts client and the report-config client against a CloudStandIn server,
 * plus AlertBuilder on its own. The server and a client on its port are shared by all tests. The
 * write helper PUTs JSON straight to the status, summary and history paths, which the client only
 * reads, so those reads have data to return. The last test runs no requests and checks only how
 * AlertBuilder builds, clones and merges alerts.
 */
package com.pelviza.client.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelviza.client.BadStatusException;
import com.pelviza.client.DeviceCloudClient;
import com.pelviza.client.alarm.AlarmType;
import com.pelviza.client.resource.AlarmStatusID;
import com.pelviza.client.resource.AlertsResource;
import com.pelviza.client.resource.AlertsRuleResource;
import com.pelviza.client.resource.AlertsScopeResource;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.ReportConfigResource;
import com.pelviza.client.ws.AlertsWsClient;
import com.pelviza.client.ws.ReportConfigWsClient;
import com.pelviza.commons.DeviceID;
import com.pelviza.commons.http.HttpClient;
import com.pelviza.commons.http.HttpClient.HttpResult;
import com.pelviza.standin.CloudStandIn;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JSON v1 alerts with AlertBuilder and report configs against the cloud
 * stand-in, then AlertBuilder's rules, scopes and fire variables.
 */
public class AlertsAndReportConfigsTest {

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

    /** Writes the input of a read-only path with a plain HTTP PUT. */
    private static void write(String path, String json) throws Exception {
        // Like call in LegacyClientsTest, except the path gets the /ws/v1/ prefix. Any status
        // other than 200 fails the test.
        HttpResult result = new HttpClient("http://localhost:" + standIn.getPort(), "user", "secret")
                .requestAndRetry429("PUT", "/ws/v1/" + path, json, Collections.emptyMap(), 0, 0);
        assertEquals(200, result.getCode());
    }

    @Test
    public void alertsBuiltCreatedReadAndDeleted() throws Exception {
        AlertsWsClient alerts = client.getAlertsClient("1");
        AlertsResource usage = alerts.createAlert(AlertBuilder.basic(AlarmType.SUBSCRIPTION_USAGE).priority("high").description("Pumpe Ω").build());
        DeviceID dev = DeviceID.from("00000000-00000000-00000000-00000001");
        // Two alerts are created in one request, and the returned page counts both. The first is
        // scoped to dev and has reconnectWindowDuration set to 5.
        Page<AlertsResource> more = alerts.createAlerts(
                AlertBuilder.basic(AlarmType.DEVICE_OFFLINE).scope("Device", dev).fire("reconnectWindowDuration", "5").build(),
                AlertBuilder.basic(AlarmType.DEVICE_OFFLINE).build());
        assertEquals(2, (int) more.getCount());

        AlertsResource read = alerts.getAlert(usage.getId());
        // basic(SUBSCRIPTION_USAGE) gives a thresholdValue of 90 and a Global scope unless they
        // are overridden.
        assertEquals("90", read.getFire().getParameters().get("thresholdValue"));
        assertEquals("Global", read.getScope().getType());
        assertEquals("Pumpe Ω", read.getDescription());
        AlertsResource offline = alerts.getAlert(more.getItems().get(0).getId());
        assertEquals(dev.toString(), offline.getScope().getValue());
        assertEquals(3, (int) alerts.getInventory().getCount());
        // With 3 alerts in total, the filter on type matches the 2 Device Offline ones.
        assertEquals(2, (int) alerts.getInventory("type='Device Offline'", null).getCount());

        AlertsResource changed = new AlertBuilder(read).merge(new AlertBuilder().enabled(false).reset("disabled", "true").build());
        assertEquals(false, alerts.updateAlert(read.getId(), changed).getEnabled());
        assertEquals("high", alerts.getAlert(read.getId()).getPriority());

        write("alerts/status", "[{\"id\":" + read.getId() + ",\"source\":\"dev1\",\"status\":1,\"clear\":{\"keep_sending\":true}},"
                + "{\"id\":" + offline.getId() + ",\"source\":\"dev2\",\"status\":0}]");
        assertEquals(2, (int) alerts.getStatus().getCount());
        assertTrue(alerts.getStatus(new AlarmStatusID(read.getId(), "dev1")).getItems().get(0).getClear().getKeep_sending());
        write("alerts/summary", "[{\"key\":\"1:0\",\"config_count\":2},{\"key\":\"0:0\",\"config_count\":1}]");
        // The query on key '1:0' returns that summary row, whose config_count is 2.
        assertEquals(2, (int) alerts.querySummary("key='1:0'").getItems().get(0).getConfig_count());
        write("alerts/history/usage/dev1", "[{\"id\":1,\"config_id\":" + read.getId() + ",\"status\":1,\"closed\":false},{\"id\":2,\"config_id\":" + read.getId() + ",\"status\":0,\"closed\":true}]");
        // The history for usage/dev1 returns the rows in the order written, so index 1 is the
        // closed one.
        assertEquals(true, alerts.getHistory("usage", "dev1").getItems().get(1).getClosed());

        // Deleted counts: the second delete of the same alert finds nothing.
        assertEquals(1, alerts.deleteAlert(read.getId()));
        assertEquals(0, alerts.deleteAlert(read.getId()));
        // One alert was deleted, so the inventory drops from 3 to 2.
        assertEquals(2, (int) alerts.getInventory().getCount());

        // A refused create throws, or answers the error body when asked to handle it.
        AlertsWsClient refused = new DeviceCloudClient("localhost", standIn.getPort(), false, "user", "").getAlertsClient("1");
        // With an empty password the create is refused. Passing true returns the error body as a
        // string instead of throwing.
        assertTrue(refused.createAlertRawOutput(offline, true).contains("error"));
        try {
            refused.createAlert(offline);
            fail("create without a password");
        } catch (BadStatusException e) {
            assertEquals(401, e.getStatusCode());
        }
    }

    @Test
    public void reportConfigsPostedReplacedAndDeleted() throws Exception {
        ReportConfigWsClient api = client.getReportConfigsClient().getAPI();
        ReportConfigResource r1 = api.postReportJson("{\"id\":\"r1\",\"name\":\"weekly\"}");
        api.postReportJson("{\"id\":\"r2\",\"name\":\"daily\",\"description\":\"every day\"}", true);
        assertEquals("weekly", r1.getName());
        assertEquals(2, (int) api.getInventoryPage().getCount());
        // Replacing r1 with only a new name returns the updated resource, named "monthly".
        assertEquals("monthly", api.putReportJson("r1", "{\"name\":\"monthly\"}", true).getName());
        assertEquals("every day", api.getInventoryPage().getItems().get(1).getDescription());
        api.deleteReport("r1");
        // After r1 is deleted, r2 is the first and only item.
        assertEquals("r2", api.getInventoryPage().getItems().get(0).getId());
        try {
            // Reading report configs with an empty password fails with 401.
            new DeviceCloudClient("localhost", standIn.getPort(), false, "user", "").getReportConfigsClient().getAPI().getInventoryPage();
            fail("report configs without a password");
        } catch (BadStatusException e) {
            assertEquals(401, e.getStatusCode());
        }
    }

    /** basic() names, scopes and fire variables; builders working on a clone; merge and rule parameters. */
    @Test
    public void builderRulesScopesAndFireVariables() {
        AlertsResource usage = AlertBuilder.basic(AlarmType.SUBSCRIPTION_USAGE).build();
        // A second basic build of the same type must get a different name; both names start with
        // "Subscription Usage ".
        AlertsResource next = AlertBuilder.basic(AlarmType.SUBSCRIPTION_USAGE).build();
        assertTrue(usage.getName().startsWith("Subscription Usage "));
        assertTrue(!usage.getName().equals(next.getName()));
        assertEquals("Description of " + usage.getName(), usage.getDescription());
        assertEquals("", usage.getScope().getValue());
        // The usage fire rule has four parameters, one of them metric=devices. A DEVICE_OFFLINE
        // alert built with basic has no fire rule at all.
        assertEquals(4, usage.getFire().getParameters().size());
        assertEquals("devices", usage.getFire().getParameters().get("metric"));
        assertNull(AlertBuilder.basic(AlarmType.DEVICE_OFFLINE).fire());

        // The builder works on a clone, so the changes to b leave usage at 90 and Global.
        AlertBuilder b = new AlertBuilder(usage);
        b.fire("thresholdValue", "50").fire("unit", "count").scope("Group", "/east");
        assertEquals("90", usage.getFire().getParameters().get("thresholdValue"));
        assertEquals("Global", usage.getScope().getType());
        // The size stays at 4, so thresholdValue and unit both replace existing parameters instead
        // of adding new ones.
        assertEquals(4, b.fire().getParameters().size());
        assertEquals("/east", b.scope().getValue());

        // The new scope has a null type, so the merged alert keeps b's "Group" type but takes the
        // value "/west". Only metric is overwritten, so thresholdValue 50 stays, and the name
        // changes while the description does not.
        AlertsResource changes = new AlertBuilder().scope(new AlertsScopeResource(null, "/west"))
                .fire(new AlertsRuleResource("metric", "ports")).name("renamed").build();
        AlertsResource merged = b.merge(changes);
        assertEquals("Group", merged.getScope().getType());
        assertEquals("/west", merged.getScope().getValue());
        assertEquals("ports", merged.getFire().getParameters().get("metric"));
        assertEquals("50", merged.getFire().getParameters().get("thresholdValue"));
        assertEquals("renamed", merged.getName());
        assertEquals(usage.getDescription(), merged.getDescription());

        // When neither side supplies a scope type, merging gives the type "Resource".
        AlertsResource scoped = new AlertBuilder().merge(new AlertBuilder().scope(new AlertsScopeResource(null, "x")).build());
        assertEquals("Resource", scoped.getScope().getType());
        try {
            // With three arguments, "unit" is left without a value, and the constructor throws
            // with "missing" in the message.
            new AlertsRuleResource("metric", "ports", "unit");
            fail("a parameter without a value");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("missing"));
        }
    }
}

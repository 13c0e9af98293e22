/*
 * Runs the legacy XML clients that WsClientFactory builds against one CloudStandIn shared by the
 * class. Some resources are created and read through the typed clients. Others are written with a
 * plain HTTP POST of XML through call and then read back through their clients, by key or by list.
 * Lists come back as a ResultSet, and each getNextPage call moves on to the next page. Each test
 * writes under its own stream ids or resource types, so the shared state does not change another
 * test's counts.
 */
package com.pelviza.client.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelviza.client.CursorParameters;
import com.pelviza.client.ResourceType;
import com.pelviza.client.WsClientFactory;
import com.pelviza.client.mappings.SubscriptionCoreResource;
import com.pelviza.client.resource.DataPointResource;
import com.pelviza.client.resource.DataStreamResource;
import com.pelviza.client.resource.DiaChannelDataFullResource;
import com.pelviza.client.resource.DiaChannelDataHistoryFullResource;
import com.pelviza.client.resource.ProfileConformanceResource;
import com.pelviza.client.response.GetResponse;
import com.pelviza.client.response.ResultSet;
import com.pelviza.commons.http.HttpClient;
import com.pelviza.commons.http.HttpClient.HttpResult;
import com.pelviza.standin.CloudStandIn;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The legacy XML web services through WsClientFactory against the cloud
 * stand-in, then the faults of their names and cursor paging.
 */
public class LegacyXmlWsTest {

    /**
     * Shared by all tests in the class, so each test writes under its own keys.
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
        // Tears down the factory's clients before stopping the server they connect to.
        factory.teardown();
        standIn.stop();
    }

    /** Sends XML to a legacy service with a plain HTTP call and returns the answer. */
    private static String call(String method, String path, String xml) throws Exception {
        // A separate client with the same credentials; each path is put under /ws/.
        HttpResult result = new HttpClient("http://localhost:" + standIn.getPort(), "user", "secret")
                .requestAndRetry429(method, "/ws/" + path, xml, Collections.emptyMap(), 0, 0);
        // A failed write stops the test here instead of showing up later as a wrong read.
        assertEquals(200, result.getCode());
        return result.getResponse();
    }

    @Test
    public void dataStreamsAndPoints() {
        DataStreamWsClient streams = factory.getDataStreamWsClient();
        for (String id : new String[] {"plant/temp", "plant/hum"}) {
            DataStreamResource s = new DataStreamResource();
            s.setStreamId(id);
            s.setCstId(2);
            // The returned ID has the form DataStream/ followed by the stream id.
            assertEquals("DataStream/" + id, streams.create(s).getID());
        }
        // The first page of the list holds both streams.
        assertEquals(2, streams.getList().getNextPage().getResultSize());
        assertEquals(Integer.valueOf(2), streams.getFirst("plant/hum").getCstId());
        // A stream that is not held gives null rather than an exception.
        assertNull(streams.getFirst("plant/none"));

        DataPointWsClient points = factory.getDataPointWsClient();
        for (String v : new String[] {"20.5", "21"}) {
            DataPointResource p = new DataPointResource();
            p.setStreamId("plant/temp");
            // Data goes in as text with its encoding named separately; the read below compares the
            // text.
            p.setData(v);
            p.setEncoding("double");
            points.create(p);
        }
        GetResponse<DataPointResource> page = points.getList("plant/temp").getNextPage();
        assertEquals(2, page.getResultSize());
        // Points come back in creation order, so index 1 is the second value, "21".
        assertEquals("21", page.getResources().get(1).getData());

        // After one of the two streams is deleted, the list holds one.
        streams.delete("plant/hum");
        assertEquals(1, streams.getList().getNextPage().getResultSize());
    }

    /** Cursor paging: each next page starts where the cursor of the page before ends. */
    @Test
    public void dataPointPagesFollowTheCursor() {
        // Writes to the stream "paged", apart from plant/temp, so the earlier counts stay correct.
        DataPointWsClient points = factory.getDataPointWsClient();
        for (String v : new String[] {"a", "b", "c"}) {
            DataPointResource p = new DataPointResource();
            p.setStreamId("paged");
            p.setData(v);
            points.create(p);
        }
        // Size 2 splits the three points into a page of two and a page of one.
        ResultSet<DataPointResource> rs = points.getList("paged", new CursorParameters().size(2));
        assertEquals("a", rs.getNextPage().getResources().get(0).getData());
        // This second getNextPage call continues after "a" and "b", so it holds only "c".
        GetResponse<DataPointResource> second = rs.getNextPage();
        assertEquals(1, second.getResultSize());
        assertEquals("c", second.getFirstResource().getData());
    }

    @Test
    public void profileConformance() throws Exception {
        // Creates two items keyed by source entity id, then reads one back by key and lists both.
        ProfileConformanceWsClient client = factory.getProfileConformanceWsClient();
        for (String id : new String[] {"dev-1", "dev-2"}) {
            ProfileConformanceResource r = new ProfileConformanceResource();
            r.setSourceEntityId(id);
            client.create(r);
        }
        assertEquals("dev-2", client.getFirst("dev-2").getSourceEntityId());
        assertEquals(2, client.getList().getNextPage().getResultSize());
        // the items travel under the service's own name
        assertTrue(call("GET", "ProfileConformance", null).contains("<ProfileConformance>"));
    }

    /** Every resource type is registered under a name its class carries. */
    @Test
    public void resourceTypeNamesMatchTheirClasses() {
        // Covers every registered type, and passes the type's name as the message so a failure
        // says which one.
        for (ResourceType<?, ?> type : ResourceType.getTypes()) {
            assertTrue(type.getName(), ResourceType.typeMatch(type));
        }
    }

    /** Items written with plain HTTP are listed and read through the clients. */
    @Test
    public void otherLegacyResources() throws Exception {
        // Writes two items of each resource type, numbered by i, so each list check expects 2.
        for (int i = 1; i <= 2; i++) {
            // devId is 40 + i, so the second item is 42 with name dev2.
            call("POST", "DeviceProperties", "<DeviceProperties><devId>" + (40 + i) + "</devId><dpName>dev" + i
                    + "</dpName></DeviceProperties>");
            call("POST", "DiaChannelDataFull", "<DiaChannelDataFull><id><devConnectwareId>D1</devConnectwareId>"
                    + "<ddInstanceName>sensor</ddInstanceName><dcChannelName>ch" + i + "</dcChannelName></id>"
                    + "<dcdStringValue>" + i + "</dcdStringValue></DiaChannelDataFull>");
            call("POST", "DiaChannelDataHistoryFull", "<DiaChannelDataHistoryFull><id><cstId>2</cstId><dcdhId>" + i
                    + "</dcdhId></id><dcdhStringValue>v" + i + "</dcdhStringValue></DiaChannelDataHistoryFull>");
            call("POST", "XbeeCore", "<XbeeCore><xpExtAddr>00:13:A2:0" + i + "</xpExtAddr><cstId>2</cstId></XbeeCore>");
            call("POST", "CustomerRatePlan", "<CustomerRatePlan><scId>" + i + "</scId></CustomerRatePlan>");
            call("POST", "Service", "<Service><prvId>" + i + "</prvId></Service>");
            call("POST", "SubscriptionCore", "<SubscriptionCore><cstId>2</cstId><rpId>" + i + "</rpId></SubscriptionCore>");
        }
        assertEquals("dev2", factory.getDevicePropertiesWsClient().getFirst(42).getDpName());
        // The key combines device id, instance name and channel name; ch2 was written with the
        // value "2".
        assertEquals("2", factory.getDiaChannelDataFullWsClient()
                .getFirst(new DiaChannelDataFullResource.DiaChannelDataFullID("D1", "sensor", "ch2")).getDcdStringValue());
        // The key is cstId 2 with dcdhId 1, written with the value "v1".
        assertEquals("v1", factory.getDiaChannelDataHistoryFullWsClient()
                .getFirst(new DiaChannelDataHistoryFullResource.DiaChannelDataHistoryFullID(2, 1L)).getDcdhStringValue());
        // The extended address ending in 02 comes from i = 2, and every item was written with
        // cstId 2.
        assertEquals(Integer.valueOf(2), factory.getXbeeCoreWsClient().getFirst("00:13:A2:02").getCstId());
        assertEquals(2, factory.getCustomerRatePlanWsClient().getList().getNextPage().getResultSize());
        assertEquals(2, factory.getServiceWsClient().getList().getNextPage().getResultSize());
        // Built straight from the factory's HTTP client and URI rather than through a factory
        // getter.
        GetResponse<SubscriptionCoreResource> subs =
                new SubscriptionCoreWsClient(factory.getHttpClient(), factory.getURI()).getList().getNextPage();
        assertEquals(2, subs.getResultSize());
        // Items come back in write order, so index 1 has rpId 2.
        assertEquals(2, subs.getResources().get(1).getRpId());
    }
}

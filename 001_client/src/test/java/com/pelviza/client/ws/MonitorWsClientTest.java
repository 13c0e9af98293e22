/*
 * Runs the Monitor client from WsClientFactory against a CloudStandIn. Unlike the other classes,
 * it starts a fresh server and factory before each test and tears both down after, so monitors do
 * not carry over between tests. One test goes through create, one-per-page listing (sync and
 * async), read, update and delete. The other shows that a request without a password is refused
 * with 401.
 */
package com.pelviza.client.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.pelviza.client.BadStatusException;
import com.pelviza.client.WsClientFactory;
import com.pelviza.client.resource.MonitorResource;
import com.pelviza.client.response.OffsetGetResponse;
import com.pelviza.client.response.ResultSet;
import com.pelviza.standin.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Monitor web service through WsClientFactory, against the cloud stand-in.
 */
public class MonitorWsClientTest {

	private CloudStandIn cloud;
	private WsClientFactory factory;

	@Before
	public void start() throws Exception {
		// A new server for each test, so the first monitor created is always listed first.
		cloud = CloudStandIn.start(0, -1);
		factory = new WsClientFactory("localhost", cloud.getPort(), false, "user", "secret");
	}

	@After
	public void stop() throws Exception {
		factory.teardown();
		cloud.stop();
	}

	/**
	 * Builds a monitor that differs between calls only in its topic.
	 */
	private static MonitorResource monitor(String topic) {
		MonitorResource mon = new MonitorResource();
		mon.setMonTopic(topic);
		mon.setMonTransportType("TCP");
		mon.setMonFormatType("xml");
		return mon;
	}

	@Test
	public void createsPagesReadsUpdatesAndDeletesMonitors() throws Exception {
		MonitorWsClient monitors = factory.getMonitorWsClient();
		int first = monitors.create(monitor("DeviceCore")).getID();
		int second = monitors.create(monitor("DataPoint")).getID();
		assertNotEquals(first, second);

		// A page size of 1, so the two monitors come back on two successive pages.
		ResultSet<MonitorResource> pages = monitors.getList(1);
		// Cast to the offset form of the response to read the total row count and the HTTP status.
		OffsetGetResponse<MonitorResource> page = (OffsetGetResponse<MonitorResource>) pages.getNextPage();
		assertEquals(2, page.getTotalRows());
		assertEquals(200, page.getHttpStatus());
		assertEquals("DeviceCore", page.getFirstResource().getMonTopic());
		assertEquals("DataPoint", pages.getNextPage().getFirstResource().getMonTopic());

		// Waits for the async request, then turns its response into a ResultSet that pages the
		// same way as getList.
		ResultSet<MonitorResource> asyncPages = monitors.getListFromResponse(monitors.getListAsync(1, null).get());
		assertEquals("DeviceCore", asyncPages.getNextPage().getFirstResource().getMonTopic());
		assertEquals("DataPoint", asyncPages.getNextPage().getFirstResource().getMonTopic());

		assertEquals("DataPoint", monitors.getFirst(second).getMonTopic());
		// Updating by id changes the topic, which the next read shows.
		monitors.update(second, monitor("Job/1"));
		assertEquals("Job/1", monitors.getFirst(second).getMonTopic());

		monitors.delete(second);
		// A deleted monitor reads as null rather than throwing.
		assertNull(monitors.getFirst(second));
		// Deleting the second monitor leaves the first untouched.
		assertEquals(Integer.valueOf(first), monitors.getFirst(first).getID());
	}

	@Test
	public void missingPasswordGivesBadStatus() throws Exception {
		// A null password, so the server refuses the create with 401.
		WsClientFactory anonymous = new WsClientFactory("localhost", cloud.getPort(), false, "user", null);
		try {
			anonymous.getMonitorWsClient().create(monitor("DeviceCore"));
			fail("a request without credentials must be refused");
		} catch (BadStatusException e) {
			assertEquals(401, e.getStatusCode());
		} finally {
			// Tears down even when fail throws, so the extra factory does not outlive the test.
			anonymous.teardown();
		}
	}
}

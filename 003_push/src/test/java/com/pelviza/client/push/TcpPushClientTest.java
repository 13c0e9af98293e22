package com.pelviza.client.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelviza.commons.http.HttpClient;
import com.pelviza.commons.http.HttpClient.HttpResult;
import com.pelviza.standin.CloudStandIn;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The TCP push client against the cloud stand-in's push server on Protocol.PORT.
 */
public class TcpPushClientTest {

	private CloudStandIn cloud;

	@Before
	public void start() throws IOException {
		cloud = CloudStandIn.start(0, Protocol.PORT);
	}

	@After
	public void stop() {
		cloud.stop();
	}

	@Test
	public void receivesPublishedMessagesAndReconnects() throws Exception {
		int monId = createMonitor("DeviceCore");
		TcpPushClient client = new TcpPushClient("localhost", "user", "secret", monId);
		client.connect();
		// The payload arrives as XML, so a new device shows up as operation="create" together with
		// its id.
		post("DeviceCore", "<DeviceCore><devConnectwareId>00000000-00000000-00000000-00000001</devConnectwareId></DeviceCore>");
		String payload = client.next(10, TimeUnit.SECONDS).getPayloadString();
		assertTrue(payload, payload.contains("operation=\"create\"") && payload.contains("00000000-00000000-00000000-00000001"));

		// with auto reconnect, a lost connection (here: disconnect) is connected again on its own
		client.setAutoReconnect(true);
		client.disconnect();
		// Polls up to 100 times at 100 ms intervals, waiting at most about 10 seconds for the
		// reconnect.
		for (int i = 0; i < 100 && !client.isConnected(); i++) {
			Thread.sleep(100);
		}
		assertTrue(client.isConnected());
		post("DeviceCore", "<DeviceCore><devConnectwareId>00000000-00000000-00000000-00000002</devConnectwareId></DeviceCore>");
		TcpPushMessage msg = client.next(10, TimeUnit.SECONDS);
		assertNotNull(msg);
		assertTrue(msg.getPayloadString().contains("00000000-00000000-00000000-00000002"));
		// Auto-reconnect is turned off first, so the final disconnect leaves the client down.
		client.setAutoReconnect(false);
		client.disconnect();
	}

	@Test
	public void lostConnectionIsNoLongerConnected() throws Exception {
		int monId = createMonitor("DeviceCore");
		TcpPushClient client = new TcpPushClient("localhost", "user", "secret", monId);
		client.connect();
		// deleting the monitor closes its connection
		HttpResult result = new HttpClient("http://localhost:" + cloud.getPort(), "user", "secret")
				.requestAndRetry429("DELETE", "/ws/Monitor/" + monId, null, Collections.emptyMap(), 0, 0);
		assertEquals(200, result.getCode());
		// Waits up to about 10 seconds for the client to notice the closed connection.
		for (int i = 0; i < 100 && client.isConnected(); i++) {
			Thread.sleep(100);
		}
		assertFalse(client.isConnected());
	}

	@Test
	public void connectIsRefusedForUnknownMonitorOrBadCredentials() throws Exception {
		int monId = createMonitor("DeviceCore");
		// This test has created only one monitor, so monId + 1000 names none, and the exact error
		// text is expected.
		assertRefused(new TcpPushClient("localhost", "user", "secret", monId + 1000), "Bad monitor id (error code 400)");
		// The same monitor with an empty password is refused with a different message.
		assertRefused(new TcpPushClient("localhost", "user", "", monId), "Invalid credentials");
	}

	private static void assertRefused(TcpPushClient client, String message) {
		try {
			client.connect();
			fail("connected");
		} catch (IOException e) {
			assertEquals(message, e.getMessage());
		}
	}

	private int createMonitor(String topic) throws Exception {
		// Requests TCP transport, XML format and no compression.
		String reply = post("Monitor", "<Monitor><monTopic>" + topic + "</monTopic><monTransportType>tcp</monTransportType>"
				+ "<monFormatType>xml</monFormatType><monCompression>none</monCompression></Monitor>");
		// The new id is taken from the first "Monitor/<digits>" in the reply, and the assert
		// message shows the reply if none is found.
		Matcher m = Pattern.compile("Monitor/(\\d+)").matcher(reply);
		assertTrue(reply, m.find());
		return Integer.parseInt(m.group(1));
	}

	private String post(String name, String body) throws Exception {
		HttpResult result = new HttpClient("http://localhost:" + cloud.getPort(), "user", "secret")
				.requestAndRetry429("POST", "/ws/" + name, body, Collections.singletonMap("Content-Type", "text/xml"), 0, 0);
		// Integer division accepts any 2xx code: 201 / 100 is 2.
		assertEquals(2, result.getCode() / 100);
		return result.getResponse();
	}
}

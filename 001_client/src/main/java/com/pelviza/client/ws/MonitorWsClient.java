/*
 * Extends the offset-based client for the MONITOR resource at the "Monitor" service. It adds a
 * probe for query monitor support, which creates a test monitor and reads the server's error text.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.ResourceType;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.MonitorResource;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorWsClient extends AbstractOffsetWsClient<MonitorResource, Integer> {

	private static Logger log = LoggerFactory.getLogger(MonitorWsClient.class);

	public MonitorWsClient(AsyncHttpClient http, URI devCloudURI) {
		super(ResourceType.MONITOR, http, UriUtils.getWsUriBuilderFactory(devCloudURI, "Monitor"));
	}

	public boolean isQueryMonitorEntityAvailable() {
		MonitorResource mon = new MonitorResource();
		mon.setMonTopic("Test for existence");
		mon.setMonTransportType("polling");
		mon.setMonDescription("Check for query monitors availability");

		// Success is not expected here and falls through to the DeviceCloudClientException below.
		// The lowercased message decides: an invalid-topic complaint means the entity exists
		// (true), while a missing service or a missing format type means it does not (false).
		try {
			this.create(mon).getID();
		} catch (BadStatusException e) {
			final String msg = e.getMessage().toLowerCase();

			if (msg.contains("invalid montopic specified")) {
				return true;
			}

			if (msg.contains("web service does not exist") || msg.contains("monformattype not specified")) {
				return false;
			}

			// any other error code
			throw e;
		}
		throw new DeviceCloudClientException("The monitor API is not functioning correctly");
	}

}

/*
 * Binds AbstractOffsetWsClient to alarm status resources. Unlike the alarm and template clients,
 * they are keyed by the composite AlarmStatusID rather than an Integer.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.ResourceType;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.AlarmStatusID;
import com.pelviza.client.resource.AlarmStatusResource;

import java.net.URI;

public class AlarmStatusWsClient extends AbstractOffsetWsClient<AlarmStatusResource, AlarmStatusID> {
	public AlarmStatusWsClient(AsyncHttpClient http, URI devCloudURI) {
		// The factory builds URIs under the AlarmStatus segment of the device cloud URI.
		super(ResourceType.ALARM_STATUS, http, UriUtils.getWsUriBuilderFactory(devCloudURI, "AlarmStatus"));
	}
}

/*
 * Binds AbstractOffsetWsClient to alarm template resources keyed by Integer ids.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.ResourceType;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.AlarmTemplateResource;

import java.net.URI;

public class AlarmTemplateWsClient extends AbstractOffsetWsClient<AlarmTemplateResource, Integer> {
	public AlarmTemplateWsClient(AsyncHttpClient http, URI devCloudURI) {
		// Pairs ResourceType.ALARM_TEMPLATE with the AlarmTemplate segment of the device cloud
		// URI, so both name the same resource.
		super(ResourceType.ALARM_TEMPLATE, http, UriUtils.getWsUriBuilderFactory(devCloudURI, "AlarmTemplate"));
	}
}

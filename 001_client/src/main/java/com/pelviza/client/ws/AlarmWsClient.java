/*
 * Binds AbstractOffsetWsClient to alarm resources keyed by Integer ids, with URIs built from the
 * device cloud URI and the Alarm segment.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.ResourceType;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.AlarmResource;

import java.net.URI;

public class AlarmWsClient extends AbstractOffsetWsClient<AlarmResource, Integer> {
	public AlarmWsClient(AsyncHttpClient http, URI devCloudURI) {
		super(ResourceType.ALARM, http, UriUtils.getWsUriBuilderFactory(devCloudURI, "Alarm"));
	}
}

/*
 * Sets up the inherited client for DevicePropertiesResource with Integer as its second type
 * argument, building URIs from the given cloud URI.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.ResourceType;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.DevicePropertiesResource;

import java.net.URI;

public class DevicePropertiesWsClient extends AbstractOffsetWsClient<DevicePropertiesResource, Integer>{

	public DevicePropertiesWsClient(AsyncHttpClient http, URI devCloudURI) {
		// The service name is the literal "DeviceProperties", not one read from ResourceType as
		// the vendor client does.
		super(ResourceType.DEVICE_PROPERTIES, http, UriUtils.getWsUriBuilderFactory(devCloudURI, "DeviceProperties"));
	}
}

/*
 * Sets up the inherited client for DeviceVendorResource with Long as its second type argument,
 * building URIs from the given cloud URI.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.ResourceType;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.DeviceVendorResource;

import java.net.URI;

public class DeviceVendorWsClient extends AbstractOffsetWsClient<DeviceVendorResource, Long>{

	public DeviceVendorWsClient(AsyncHttpClient http, URI devCloudURI) {
		// The service name is read from ResourceType.DEVICE_VENDOR, the same constant passed as
		// the type, so both stay in step.
		super(ResourceType.DEVICE_VENDOR, http, UriUtils.getWsUriBuilderFactory(devCloudURI, ResourceType.DEVICE_VENDOR.getName()));
	}
}

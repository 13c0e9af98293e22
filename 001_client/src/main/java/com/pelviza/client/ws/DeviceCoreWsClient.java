package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.ResourceType;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.DeviceCoreResource;
import com.pelviza.client.response.ResultSet;

import java.net.URI;

/**
 * Offset-paged client for DeviceCore resources, keyed by Integer ids.
 */
public class DeviceCoreWsClient extends AbstractOffsetWsClient<DeviceCoreResource, Integer> {
	

	public DeviceCoreWsClient(AsyncHttpClient http, URI devCloudURI) {
        super(ResourceType.DEVICE_CORE, http, UriUtils.getWsUriBuilderFactory(devCloudURI, "DeviceCore"));
	}
	
	/**
	 * Attempts to get a DeviceCoreResource for the provided identification numbers
	 * @param id the resource id
	 * @param version the resource version
	 * @return resource
	 */
	public DeviceCoreResource get(int id, int version) {
		// Builds a path of id then version, so id 5 and version 2 give "5/2".
		String path = id + "/" + version;
		URI uri = uriBuilderFac.newBuilder()
				.appendToPath(path)
				.build();
		// Returns only the first resource from the response.
		return getFirst(uri);
	}
	
	/**
	 * Attempts to get a DeviceCoreResource for the provided id number
	 * @param id the resource id
	 * @return resource
	 */
	public DeviceCoreResource get(int id) {
		return getFirst(uriBuilderFac.newBuilder().appendToPath(Integer.toString(id)).build());
	}
	
	

	/**
	 * Gets list of all device cores
	 * @return ResultSet<DeviceCoreResource>
	 */
	public ResultSet<DeviceCoreResource> getAll() {
        // No path segment or parameters are added, so this requests the whole DeviceCore
        // collection at the base URI.
        URI uri = uriBuilderFac.newBuilder().build();
		return getList(uri);
	}

}

/*
 * Binds the generic offset-based client to the NETWORK_INTERFACE resource type, keyed by Integer.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.ResourceType;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.NetworkInterfaceResource;

import java.net.URI;

public class NetworkInterfaceWsClient extends AbstractOffsetWsClient<NetworkInterfaceResource, Integer>{

    private static final ResourceType<NetworkInterfaceResource, Integer> RESOURCE_TYPE = ResourceType.NETWORK_INTERFACE;

    public NetworkInterfaceWsClient(AsyncHttpClient http, URI devCloudURI) {
        // The same constant supplies both the type and the service path name, so the path follows
        // getName.
        super(RESOURCE_TYPE, http, UriUtils.getWsUriBuilderFactory(devCloudURI, RESOURCE_TYPE.getName()));
    }

}

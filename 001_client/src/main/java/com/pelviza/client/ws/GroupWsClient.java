package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.ResourceType;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.GroupResource;

import java.net.URI;

/**
 * A client for DevCloud's Group resource.
 */
public class GroupWsClient extends AbstractOffsetWsClient<GroupResource, Integer> {

    /**
     * A constructor for the Group client
     * 
     * @param httpClient The HTTP client to use
     * @param devCloudURI The base URI to the WS
     */
    public GroupWsClient(AsyncHttpClient httpClient, URI devCloudURI) {
        // Binds this client to the Group path under the base URI with offset paging and Integer
        // IDs.
        super(ResourceType.GROUP, httpClient,
                UriUtils.getWsUriBuilderFactory(devCloudURI, "Group"));
    }
}

/*
 * Binds the offset-paged base client to the XbeeCore path and resource type with String keys; it
 * adds no behaviour of its own.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.ResourceType;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.XbeeCoreResource;

import java.net.URI;

/**
 * Offset-paged client for the XbeeCore resource, keyed by String ids.
 */
public class XbeeCoreWsClient extends AbstractOffsetWsClient<XbeeCoreResource, String> {

    public XbeeCoreWsClient(AsyncHttpClient http, URI devCloudURI) {
        // URIs for every call are built under XbeeCore from the given cloud URI.
        super(ResourceType.XBEE_CORE, http, UriUtils.getWsUriBuilderFactory(devCloudURI, "XbeeCore"));
    }
}

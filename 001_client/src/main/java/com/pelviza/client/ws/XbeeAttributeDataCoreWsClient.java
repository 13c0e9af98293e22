/*
 * Binds the generic offset-paged web service client to the XbeeAttributeDataCore path and resource
 * type, keyed by the composite XbeeAttributeDataCoreID. All reading, writing and paging come from
 * AbstractOffsetWsClient.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.ResourceType;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.XbeeAttributeDataCoreResource;
import com.pelviza.client.resource.XbeeAttributeDataCoreResource.XbeeAttributeDataCoreID;

import java.net.URI;

/**
 * Offset-paged client for the XbeeAttributeDataCore resource, keyed by XbeeAttributeDataCoreID.
 */
public class XbeeAttributeDataCoreWsClient extends AbstractOffsetWsClient<XbeeAttributeDataCoreResource, XbeeAttributeDataCoreID> {

    public XbeeAttributeDataCoreWsClient(AsyncHttpClient http, URI devCloudURI) {
        // UriUtils joins the service name to the given cloud URI; the builder factory and resource
        // type go unchanged to the base class.
        super(ResourceType.XBEE_ATTRIBUTE_DATA_CORE, http, UriUtils.getWsUriBuilderFactory(devCloudURI, "XbeeAttributeDataCore"));
    }
}

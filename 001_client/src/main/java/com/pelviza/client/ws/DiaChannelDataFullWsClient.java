/*
 * Binds the generic offset-based web-service client to the DIA channel data full resource. The
 * constructor passes the resource type and the HTTP client, plus a URI builder factory built from
 * the cloud URI and the type's name, to AbstractOffsetWsClient.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.ResourceType;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.DiaChannelDataFullResource;

import java.net.URI;

public class DiaChannelDataFullWsClient extends AbstractOffsetWsClient<DiaChannelDataFullResource, DiaChannelDataFullResource.DiaChannelDataFullID> {
    private final static ResourceType<DiaChannelDataFullResource, DiaChannelDataFullResource.DiaChannelDataFullID> RESOURCE_TYPE =
            ResourceType.DIA_CHANNEL_DATA_FULL;

    public DiaChannelDataFullWsClient(AsyncHttpClient http, URI devCloudURI) {
        super(RESOURCE_TYPE,
                http, UriUtils.getWsUriBuilderFactory(devCloudURI, RESOURCE_TYPE.getName()));
    }
}

/*
 * Binds the generic offset-based web-service client to the DIA channel data history full resource.
 * The constructor hands the resource type, the HTTP client and a URI builder factory to
 * AbstractOffsetWsClient. The factory is made from the cloud URI and the type's name.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.ResourceType;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.DiaChannelDataHistoryFullResource;

import java.net.URI;

public class DiaChannelDataHistoryFullWsClient extends AbstractOffsetWsClient<DiaChannelDataHistoryFullResource, DiaChannelDataHistoryFullResource.DiaChannelDataHistoryFullID> {

    private final static ResourceType<DiaChannelDataHistoryFullResource, DiaChannelDataHistoryFullResource.DiaChannelDataHistoryFullID> RESOURCE_TYPE =
            ResourceType.DIA_CHANNEL_DATA_HISTORY_FULL;

    public DiaChannelDataHistoryFullWsClient(AsyncHttpClient http, URI devCloudURI) {
        super(RESOURCE_TYPE,
                http, UriUtils.getWsUriBuilderFactory(devCloudURI, RESOURCE_TYPE.getName()));
    }
}

/*
 * Binds AbstractCursorWsClient to DataPointResource with String keys and the DataPoint service
 * path, adding no methods of its own.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.ResourceType;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.DataPointResource;

import java.net.URI;

public class DataPointWsClient extends AbstractCursorWsClient<DataPointResource, String> {

    public DataPointWsClient(AsyncHttpClient http, URI devCloudURI) {
        super(ResourceType.DATA_POINT, http, UriUtils.getWsUriBuilderFactory(devCloudURI, "DataPoint"));
	}
}

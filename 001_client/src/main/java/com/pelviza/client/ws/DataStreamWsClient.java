/*
 * Binds AbstractCursorWsClient to DataStreamResource with String keys and the DataStream service
 * path, adding no methods of its own.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.ResourceType;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.DataStreamResource;

import java.net.URI;

public class DataStreamWsClient extends AbstractCursorWsClient<DataStreamResource, String> {

    public DataStreamWsClient(AsyncHttpClient http, URI devCloudURI) {
        super(ResourceType.DATA_STREAM, http, UriUtils.getWsUriBuilderFactory(devCloudURI, "DataStream"));
	}
}

/*
 * Binds ServiceResource items keyed by Integer to the offset-paging base client, using
 * ResourceType.SERVICE and a URI builder factory at the "Service" path of the given cloud URI.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.ResourceType;
import com.pelviza.client.UriUtils;
import com.pelviza.client.mappings.ServiceResource;

import java.net.URI;

public class ServiceWsClient extends
  AbstractOffsetWsClient<ServiceResource, Integer> {
    public ServiceWsClient(AsyncHttpClient http, URI devCloudURI) {
      super(ResourceType.SERVICE, http, UriUtils.getWsUriBuilderFactory(devCloudURI, "Service"));
    }

}

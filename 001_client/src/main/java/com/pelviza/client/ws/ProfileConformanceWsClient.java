/*
 * Offset-paged web-service client for profile conformance resources at the ProfileConformance
 * path, with all its behaviour inherited from the base class.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.ResourceType;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.ProfileConformanceResource;

import java.net.URI;

public class ProfileConformanceWsClient extends AbstractOffsetWsClient<ProfileConformanceResource, String> {

    public ProfileConformanceWsClient(AsyncHttpClient http, URI devCloudURI) {
        super(ResourceType.PROFILE_CONFORMANCE, http,
              UriUtils.getWsUriBuilderFactory(devCloudURI,"ProfileConformance"));
    }
}

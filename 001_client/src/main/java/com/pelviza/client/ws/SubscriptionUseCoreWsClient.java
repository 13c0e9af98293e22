/*
 * Web-service client for SubscriptionUseCore resources keyed by SubscriptionUseCoreID. It only
 * passes the resource type, the HTTP client and a "SubscriptionUseCore" URI builder factory to
 * AbstractOffsetWsClient.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.ResourceType;
import com.pelviza.client.UriUtils;
import com.pelviza.client.mappings.SubscriptionUseCoreResource;

import java.net.URI;

public class SubscriptionUseCoreWsClient extends AbstractOffsetWsClient<SubscriptionUseCoreResource, SubscriptionUseCoreResource.SubscriptionUseCoreID> {
    public SubscriptionUseCoreWsClient(AsyncHttpClient http, URI devCloudURI) {
        super(ResourceType.SUBSCRIPTION_USE_CORE, http, UriUtils.getWsUriBuilderFactory(devCloudURI, "SubscriptionUseCore"));
    }
}

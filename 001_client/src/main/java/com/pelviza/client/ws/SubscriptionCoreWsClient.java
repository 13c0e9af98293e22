/*
 * Web-service client for SubscriptionCore resources keyed by SubscriptionCoreID. It only passes
 * the resource type, the HTTP client and a "SubscriptionCore" URI builder factory to
 * AbstractOffsetWsClient.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.ResourceType;
import com.pelviza.client.UriUtils;
import com.pelviza.client.mappings.SubscriptionCoreResource;

import java.net.URI;

public class SubscriptionCoreWsClient extends AbstractOffsetWsClient<SubscriptionCoreResource, SubscriptionCoreResource.SubscriptionCoreID> {
    public SubscriptionCoreWsClient(AsyncHttpClient http, URI devCloudURI) {
        super(ResourceType.SUBSCRIPTION_CORE, http, UriUtils.getWsUriBuilderFactory(devCloudURI, "SubscriptionCore"));
    }
}

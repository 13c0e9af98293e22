/*
 * Binds AbstractOffsetWsClient to CustomerRatePlanResource with CustomerRatePlanID keys and the
 * CustomerRatePlan service path; it adds no methods, so all request behaviour comes from the base
 * class.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.ResourceType;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.CustomerRatePlanID;
import com.pelviza.client.resource.CustomerRatePlanResource;

import java.net.URI;

public class CustomerRatePlanWsClient extends AbstractOffsetWsClient<CustomerRatePlanResource, CustomerRatePlanID> {

    public CustomerRatePlanWsClient(AsyncHttpClient http, URI devCloudURI) {
        super(ResourceType.CUSTOMER_RATE_PLAN, http, UriUtils.getWsUriBuilderFactory(devCloudURI, "CustomerRatePlan"));
	}
}

/*
 * Sends an SM key distribution SCI operation. The base class places the request's element inside
 * the operation wrapper, and each device response comes back as an SmKeyDistributionReply holding
 * its raw XML.
 */
package com.pelviza.client.sci;

import com.pelviza.client.AsyncHttpClient;

import java.net.URI;

import nu.xom.Element;

/**
 * @see SmKeyDistributionReply
 */
public class SmKeyDistributionRequestBuilder
    extends SciRequestBuilder<SmKeyDistributionRequestBuilder, SmKeyDistributionReply> {

    private final SmKeyDistributionRequest smKeyDistributionRequest;

    protected SmKeyDistributionRequestBuilder(
            SmKeyDistributionRequest smKeyDistributionRequest,
            AsyncHttpClient http, URI sciURI) {
        // The converter fixes the reply type, so the single-device execute methods return
        // SmKeyDistributionReply.
        super(http, sciURI, new SmKeyDistributionReply.Converter());
        this.smKeyDistributionRequest = smKeyDistributionRequest;
    }

    @Override
    protected SmKeyDistributionRequestBuilder self() {
        return this;
    }

    @Override
    public SciOperation getOperationType() {
        return SciOperation.SM_KEY_DISTRIBUTION;
    }

    @Override
    Element buildRequestElement() {
        // The same request element is returned each time the base class builds the XML.
        return smKeyDistributionRequest.asElement();
    }

}

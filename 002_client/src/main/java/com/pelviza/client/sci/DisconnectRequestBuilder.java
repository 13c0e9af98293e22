/*
 * Sends a DISCONNECT operation to one device over SCI. The builder supplies no request element of
 * its own, and its converter turns each reply into a DisconnectResponse that holds the raw XML
 * text.
 */
package com.pelviza.client.sci;

import com.pelviza.client.AsyncHttpClient;

import java.net.URI;

import nu.xom.Element;

/**
 * Disconnects the given Device from Device Cloud via SCI.
 *
 */
public class DisconnectRequestBuilder extends SciRequestBuilder<DisconnectRequestBuilder, DisconnectResponse> {

    DisconnectRequestBuilder(AsyncHttpClient http, URI sciURI) {
        super(http, sciURI, new DisconnectResponse.Converter());
    }

    @Override
    protected DisconnectRequestBuilder self() {
        return this;
    }

    @Override
    public SciOperation getOperationType() {
        return SciOperation.DISCONNECT;
    }

    @Override
    Element buildRequestElement() {
        return null;
    }

}

/*
 * Sends an SM UDP SCI operation. The base class wraps the SmUdpRequest's sm_udp element in the
 * operation wrapper, and replies are converted into SmUdpReply objects.
 */
package com.pelviza.client.sci;

import com.pelviza.client.AsyncHttpClient;

import java.net.URI;

import nu.xom.Element;

/**
 * @see SmUdpReply
 */
public class SmUdpRequestBuilder
    extends SciRequestBuilder<SmUdpRequestBuilder, SmUdpReply> {

    private final SmUdpRequest smUdpRequest;


    SmUdpRequestBuilder(SmUdpRequest smUdpRequest, AsyncHttpClient http, URI sciURI) {
        // The SmUdpReply converter makes the single-device execute methods return SmUdpReply.
        super(http, sciURI, new SmUdpReply.Converter());
        this.smUdpRequest = smUdpRequest;
    }

    @Override
    protected SmUdpRequestBuilder self() {
        return this;
    }

    @Override
    public SciOperation getOperationType() {
        return SciOperation.SM_UDP_REQUEST;
    }

    @Override
    Element buildRequestElement() {
        return smUdpRequest.asElement();
    }

}

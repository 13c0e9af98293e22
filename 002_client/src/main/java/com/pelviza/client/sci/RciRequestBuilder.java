/*
 * Builds an SCI request of type RCI_REQUEST around a prebuilt RciRequest, and turns the device
 * replies into RciReply objects through RciReply.Converter.
 */
package com.pelviza.client.sci;

import com.pelviza.client.AsyncHttpClient;

import java.net.URI;

import nu.xom.Element;

/**
 * Provides a builder for an SCI request that carries an RCI request
 */
public class RciRequestBuilder extends SciRequestBuilder<RciRequestBuilder, RciReply> {

	private final RciRequest rciRequest;

	RciRequestBuilder(final RciRequest rciRequest, final AsyncHttpClient http, 
		final URI sciURI) {

		super(http, sciURI, new RciReply.Converter());
		this.rciRequest = rciRequest;
	}

	@Override
	protected RciRequestBuilder self() {
		return this;
	}

	@Override
	public SciOperation getOperationType() {
		return SciOperation.RCI_REQUEST;
	}

	@Override
	Element buildRequestElement() {
		// The request hands out a copy of its rci_request root, so whatever the SCI layer does to
		// this element leaves the string from asXML() unchanged.
		return rciRequest.asElement();
	}
}

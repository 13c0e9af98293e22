/*
 * Builds an SCI request of type REBOOT around a RebootRequest, and turns each device reply into a
 * RebootResponse through RebootResponse.Converter.
 */
package com.pelviza.client.sci;

import com.pelviza.client.AsyncHttpClient;

import java.net.URI;

import nu.xom.Element;

/**
 * Provides a builder for an SCI reboot request
 */
public class RebootRequestBuilder extends SciRequestBuilder<RebootRequestBuilder, RebootResponse> {

	private final RebootRequest rebootRequest;

	RebootRequestBuilder(final RebootRequest rebootRequest, final AsyncHttpClient http, 
		final URI sciURI) {

		super(http, sciURI, new RebootResponse.Converter());
		this.rebootRequest = rebootRequest;
	}

	@Override
	protected RebootRequestBuilder self() {
		return this;
	}

	@Override
	public SciOperation getOperationType() {
		return SciOperation.REBOOT;
	}

	@Override
	Element buildRequestElement() {
		// A RebootRequest made by createRebootRequest() has a null element, so this returns null
		// and the reboot carries no request element.
		return rebootRequest.asElement();
	}
}

/*
 * Builds an SCI request of type REFRESH_DESCRIPTOR and turns each device reply into a
 * RefreshDescriptorResponse; it takes no request object.
 */
package com.pelviza.client.sci;

import com.pelviza.client.AsyncHttpClient;

import java.net.URI;

import nu.xom.Element;

/**
 * Provides a builder for an SCI refresh descriptor request
 */
public class RefreshDescriptorRequestBuilder extends SciRequestBuilder<RefreshDescriptorRequestBuilder, RefreshDescriptorResponse> {

	RefreshDescriptorRequestBuilder(final AsyncHttpClient http, final URI sciURI) {

		super(http, sciURI, new RefreshDescriptorResponse.Converter());
	}

	@Override
	protected RefreshDescriptorRequestBuilder self() {
		return this;
	}

	@Override
	public SciOperation getOperationType() {
		return SciOperation.REFRESH_DESCRIPTOR;
	}

	@Override
	Element buildRequestElement() {
		// Always null: a refresh request carries no request element.
		return null;
	}
}

package com.pelviza.client.response;

import com.pelviza.client.SimpleHttpResponse;

import java.net.URI;
import java.util.List;

/**
 * <p>
 * This class serves to define a contract for all result types including paged
 * and non-paged data
 * </p>
 */
public abstract class GetResponse<T> {
	protected SimpleHttpResponse httpresponse;
	protected URI uri;

	/*
	 * Signatures common across OffsetGetResponse and CursorGetResponse
	 */
	public abstract int getResultSize();
	public abstract int getRequestedSize();
	public abstract T getFirstResource();
	public abstract List<T> getResources();
	protected abstract URI getUriForNextPage();

	public SimpleHttpResponse getResponse() {
		return httpresponse;
	}

	/**
	 * This also records the request URI that getUriForNextPage builds on, so a null response
	 * throws here.
	 */
	protected void setHttpResponse(SimpleHttpResponse response) {
		this.httpresponse = response;

		this.uri = httpresponse.getURI();
	}

	public URI getURI() {
		return uri;
	}
}

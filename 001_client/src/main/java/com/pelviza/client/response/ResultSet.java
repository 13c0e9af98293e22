package com.pelviza.client.response;

import com.pelviza.client.SimpleHttpClient;

import java.net.URI;

/**
 * <p>
 * This class acts as a helper for the active retrieval of paged resources
 * </p>
 */
public class ResultSet<T> {
	private GetResponse<T> result;
	private SimpleHttpClient http;
	private GetResponseConverter<T> converter;
	private boolean firstPageRetrieved = false;

	public ResultSet(GetResponse<T> firstResult, SimpleHttpClient http,
			GetResponseConverter<T> converter) {
		this.result = firstResult;
		this.http = http;
		this.converter = converter;
	}

	/**
	 * The first call returns the page given to the constructor. Each later call fetches the page
	 * after the current one and makes it the current page.
	 */
	public GetResponse<T> getNextPage() {
		if (firstPageRetrieved) {
			URI uri = result.getUriForNextPage();
			result = converter.convertGetResponse(http.get(uri));
			return result;
		}
		else {
			firstPageRetrieved = true;
			return result;
		}
	}
}

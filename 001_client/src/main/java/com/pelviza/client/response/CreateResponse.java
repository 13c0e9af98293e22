package com.pelviza.client.response;

import com.pelviza.client.SimpleHttpResponse;

/**
 * <p>
 * This class acts as a container for returning the results of a POST
 * (create) operation to the client
 * </p>
 */
public class CreateResponse<T> {
	private String location;
	private T id;
	private SimpleHttpResponse httpResponse;

	/**
	 * Returns the URL to the newly created resource
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * The id is set by CreateResponseConverter after it parses the location; location has no
	 * setter and is filled only by XStream.
	 */
	protected void setID(T id) {
		this.id = id;
	}

	public T getID() {
		return id;
	}

	public SimpleHttpResponse getHttpResponse() {
		return this.httpResponse;
	}

	protected void setHttpResponse(SimpleHttpResponse httpResponse) {
		this.httpResponse = httpResponse;
	}
}

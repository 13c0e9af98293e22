package com.pelviza.client.response;

import com.pelviza.client.SimpleHttpResponse;

/**
 * <p>
 * This class acts as a container for returning the results of a PUT operations
 * </p>
 */
public class UpdateResponse extends ConsumedResponse {

	public UpdateResponse(SimpleHttpResponse response) {
		super(response);
	}
}

package com.pelviza.client.response;

import com.pelviza.client.SimpleHttpResponse;

/**
 * <p>
 * This class acts as a container for returning the results of a DELETE
 * operations
 * </p>
 */
public class DeleteResponse extends ConsumedResponse {

	/**
	 * The body is read in full on construction, as in ConsumedResponse.
	 */
	public DeleteResponse(SimpleHttpResponse response) {
		super(response);
	}
}

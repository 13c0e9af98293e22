package com.pelviza.client.response;

import com.pelviza.client.SimpleHttpResponse;

import java.io.IOException;

import org.apache.http.util.EntityUtils;

/**
 * <p>
 * This class provides the boilerplate for reading and storing the response to
 * simple PUT and DELETE resource API operations
 * </p>
 */
public abstract class ConsumedResponse {
	private final SimpleHttpResponse response;
	private final String responseContent;

	public ConsumedResponse(SimpleHttpResponse response) {
		this.response = response;
		try {
			// The entity is read in full here, so the content stays available after the stream is
			// used up; a read failure becomes an unchecked exception.
			responseContent = EntityUtils.toString(response.getEntity());
		} catch (IOException e) {
			throw new RuntimeException("Problem parsing response content", e);
		}
	}

	public int getHttpStatus() {
		return response.getStatusCode();
	}

	public String getContent() {
		return responseContent;
	}

	public SimpleHttpResponse getSimpleHttpResponse() {
		return response;
	}
}

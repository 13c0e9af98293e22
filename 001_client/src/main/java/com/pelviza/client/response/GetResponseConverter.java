/*
 * Common contract for turning an HTTP reply into one page of results.
 */
package com.pelviza.client.response;

import com.pelviza.client.SimpleHttpResponse;

public interface GetResponseConverter<T> {
	public GetResponse<T> convertGetResponse(SimpleHttpResponse response);
}

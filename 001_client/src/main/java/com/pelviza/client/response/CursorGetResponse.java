package com.pelviza.client.response;

import com.pelviza.client.CustomURIBuilder;
import com.pelviza.client.PageCursor;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.joda.time.DateTime;

/**
 * <p>
 * This class acts as a container for receiving the results of a "cursor" based
 * query operation from the device cloud client
 * </p>
 */
public class CursorGetResponse<T> extends GetResponse<T> {
	private int resultSize;
	private int requestedSize;
	/**
	 * Cursor from the reply that getUriForNextPage sends back as the pageCursor query parameter.
	 */
	private String pageCursor;
	/**
	 * Start and end times are stored as epoch milliseconds and wrapped in a new DateTime on each
	 * get.
	 */
	private long requestedStartTime;
	private long requestedEndTime;
	private HttpResponse httpResponse;

	private List<T> results = new ArrayList<T>();

	@Override
	public T getFirstResource() {
		// Returns null for a null or empty list instead of throwing.
		if (results != null && results.size() > 0) {
			return results.get(0);
		}
		return null;
	}

	@Override
	public List<T> getResources() {
		return results;
	}

	@Override
	public int getResultSize() {
		return resultSize;
	}

	@Override
	public int getRequestedSize() {
		return requestedSize;
	}

	public PageCursor getPageCursor() {
		return new PageCursor(pageCursor);
	}

	public DateTime getRequestedStartTime() {
		return new DateTime(requestedStartTime);
	}

	public DateTime getRequestedEndTime() {
		return new DateTime(requestedEndTime);
	}

	public HttpResponse getHttpResponse() {
		// Reads from the SimpleHttpResponse kept by the base class, not from the httpResponse
		// field that the setter below assigns.
		return httpresponse.getHttpResponse();
	}

	protected void setHttpResponse(HttpResponse httpResponse) {
		this.httpResponse = httpResponse;
	}

	public int getHttpStatus() {
		return httpresponse.getStatusCode();
	}

	@Override
	public URI getUriForNextPage() {
		// uri is set only when the base class receives the SimpleHttpResponse, so the result is
		// null until then. Otherwise the request URI is copied with pageCursor replaced.
		if (uri != null) {
			CustomURIBuilder uriBuilder = new CustomURIBuilder(uri);
			uriBuilder.setParameter("pageCursor", pageCursor);
			return uriBuilder.build();
		}
		return null;
	}
}

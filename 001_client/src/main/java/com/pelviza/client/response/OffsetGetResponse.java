package com.pelviza.client.response;

import com.pelviza.client.CustomURIBuilder;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;

/**
 * <p>
 * This class acts as a container for receiving the results of a paged
 * operation from the device cloud client
 * </p>
 */
public class OffsetGetResponse<T> extends GetResponse<T> {

	/**
	 * Creates an empty <code>OffsetGetResponse</code>
	 */
	public OffsetGetResponse() {

	}

	/**
	 * Creates an <code>OffsetGetResponse</code> with the specified parameters
	 * 
	 * @param resultTotalRows
	 *            The total number of rows that could be returned
	 * @param requestedStartRow
	 *            The start row that was requested
	 * @param resultSize
	 *            The actual size of the returned result
	 * @param requestedSize
	 *            The desired number of results
	 * @param remainingSize
	 *            The number of results remaining at the next page
	 * @param resources
	 *            The resultant resource list
	 */
	public OffsetGetResponse(int resultTotalRows, int requestedStartRow,
			int resultSize, int requestedSize, int remainingSize,
			List<T> resources) {
		this.resultTotalRows = resultTotalRows;
		this.requestedStartRow = requestedStartRow;
		this.resultSize = resultSize;
		this.requestedSize = requestedSize;
		this.remainingSize = remainingSize;
		// The given list is copied into results, so passing null throws.
		this.results.addAll(resources);
	}

	/*
	 * Signatures common across OffsetGetResponse and CursorGetResponse
	 */
	@Override
	public T getFirstResource() {
		// Returns null for a null or empty list rather than throwing.
		if (results != null && results.size() > 0) {
			return results.get(0);
		}
		return null;
	}

	@Override
	public List<T> getResources() {
		return results;
	}

	private int resultTotalRows;
	private int requestedStartRow;
	private int resultSize;
	private int requestedSize;
	private int remainingSize;
	private HttpResponse httpResponse;

	private final List<T> results = new ArrayList<T>();

	public HttpResponse getHttpResponse() {
		return httpresponse.getHttpResponse();
	}

	/**
	 * This overload takes a plain HttpResponse and does not set uri; only the SimpleHttpResponse
	 * overload in GetResponse does.
	 */
	protected void setHttpResponse(HttpResponse httpResponse) {
		this.httpResponse = httpResponse;
	}

	public int getTotalRows() {
		return resultTotalRows;
	}

	public int getStartRow() {
		return requestedStartRow;
	}

	@Override
	public int getResultSize() {
		return resultSize;
	}

	@Override
	public int getRequestedSize() {
		return requestedSize;
	}

	public int getRemainingSize() {
		return remainingSize;
	}

	public int getHttpStatus() {
		return httpresponse.getStatusCode();
	}

	/**
	 * The next page is built from the current response URI and is null when no response has set
	 * it.
	 */
	@Override
	public URI getUriForNextPage() {
		if (uri != null) {
			CustomURIBuilder uriBuilder = new CustomURIBuilder(uri);
			
			// next page starts right after the requested page
			int start = requestedStartRow + requestedSize;
			
			// For example, start 0 with size 20 gives start=20 and size=20, so the page size
			// carries over unchanged.
			uriBuilder.setParameter("start", start + "");
			uriBuilder.setParameter("size", requestedSize + "");
			return uriBuilder.build();
		}
		return null;
	}

	@Override
	public String toString() {
		return "OffsetGetResponse [resultTotalRows=" + resultTotalRows
				+ ", requestedStartRow=" + requestedStartRow + ", resultSize="
				+ resultSize + ", requestedSize=" + requestedSize
				+ ", remainingSize=" + remainingSize + ", results=" + results + "]";
	}
}

/*
 * Adds cursor-based list and delete calls to the resource client in AbstractWsClient. The
 * constructor builds a GenericCursorWsClient and hands it to the parent. Each method here forwards
 * its arguments and result unchanged to that same object. Create, update, plain get and response
 * conversion are inherited.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.CursorParameters;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.PageCursor;
import com.pelviza.client.ResourceType;
import com.pelviza.client.response.DeleteResponse;
import com.pelviza.client.response.ResultSet;

import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;

public class AbstractCursorWsClient<T, U> extends AbstractWsClient<T, U> {

	/**
	 * Field initializers run after super(...) returns, so super.wsClient is already set when this
	 * runs. The cast succeeds because the constructor always passes a GenericCursorWsClient. This
	 * field hides the parent's field, but both refer to the same object.
	 */
	protected final GenericCursorWsClient<T, U> wsClient = (GenericCursorWsClient<T, U>) super.wsClient;

	public AbstractCursorWsClient(ResourceType<T, U> resourceType, AsyncHttpClient httpClient,
			CustomURIBuilderFactory uriBuilderFac) {
		super(new GenericCursorWsClient<T, U>(resourceType, httpClient, uriBuilderFac));
	}

	
	public ResultSet<T> getList(PageCursor pc) {
		return wsClient.getList(pc);
	}
	
	
	/**
	 * The Future yields the raw HttpResponse. Pass it to the inherited getListFromResponse to get
	 * a ResultSet.
	 */
	public Future<HttpResponse> getListAsync(PageCursor pc, FutureCallback<HttpResponse> callback) {
		return wsClient.getListAsync(pc, callback);
	}
	
		
	public ResultSet<T> getList(PageCursor pc, int maxSize) {
		return wsClient.getList(pc, maxSize);
	}
	
	
	public Future<HttpResponse> getListAsync(PageCursor pc, int maxSize, FutureCallback<HttpResponse> callback) {
		return wsClient.getListAsync(pc, maxSize, callback);
	}
	
	
	public ResultSet<T> getList(CursorParameters cursorParams) {
		return wsClient.getList(cursorParams);
	}

	
	public ResultSet<T> getList(U resourceID, CursorParameters cursorParams) {
		return wsClient.getList(resourceID, cursorParams);
	}

	
	public Future<HttpResponse> getListAsync(CursorParameters cursorParams, FutureCallback<HttpResponse> callback) {
		return wsClient.getListAsync(cursorParams, callback);
	}
	
	
	public DeleteResponse delete(CursorParameters id) {
		return wsClient.delete(id);
	}
	
	
	public Future<HttpResponse> deleteAsync(CursorParameters cursorParams, FutureCallback<HttpResponse> callback) {
		return wsClient.deleteAsync(cursorParams, callback);	
	}

}

/*
 * Adds offset-based paging to the resource client in AbstractWsClient: list, first-resource and
 * delete calls that take an offset and size or an OffsetParameters. The constructor builds a
 * GenericOffsetWsClient and hands it to the parent. Each method here forwards its arguments and
 * result unchanged to that object, while create, update, plain get and response conversion are
 * inherited.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.OffsetParameters;
import com.pelviza.client.ResourceType;
import com.pelviza.client.response.DeleteResponse;
import com.pelviza.client.response.ResultSet;

import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;

/**
 * Provides basic WS call methods for a resource
 * 
 * @param <T> the resource class that the WS Client is dealing with (example: Device, DeviceGroup, etc).
 * @param <U> the class of the ID for the resource
 */
public abstract class AbstractOffsetWsClient<T, U> extends AbstractWsClient<T, U> {

	/**
	 * This initializer runs after super(...) returns, so super.wsClient already exists. The cast
	 * succeeds because the constructor always passes a GenericOffsetWsClient. The field hides the
	 * parent's field but refers to the same object.
	 */
	protected final GenericOffsetWsClient<T, U> wsClient = (GenericOffsetWsClient<T, U>) super.wsClient;
	
	public AbstractOffsetWsClient(ResourceType<T, U> resourceType, AsyncHttpClient httpClient, CustomURIBuilderFactory uriBuilderFac) {
		super(new GenericOffsetWsClient<T, U>(resourceType, httpClient, uriBuilderFac));
	}

		
	public ResultSet<T> getList(int offset, int size) {
		return wsClient.getList(offset, size);
	}
	
	
	/**
	 * The Future yields the raw HttpResponse. Convert it with the inherited getListFromResponse or
	 * getFirstFromResponse.
	 */
	public Future<HttpResponse> getListAsync(int offset, int size, FutureCallback<HttpResponse> callback) {
		return wsClient.getListAsync(offset, size, callback);
	}

	
	public ResultSet<T> getList(U resourceID, OffsetParameters offsetParams) {
		return wsClient.getList(resourceID, offsetParams);
	}

	
	public ResultSet<T> getList(OffsetParameters offsetParams) {
		return wsClient.getList(offsetParams);
	}

	
	public Future<HttpResponse> getListAsync(OffsetParameters offsetParams, FutureCallback<HttpResponse> callback) {
		return wsClient.getListAsync(offsetParams, callback);
	}
	
	
	public T getFirst(OffsetParameters offsetParams) {
		return wsClient.getFirst(offsetParams);
	}
	
	
	public DeleteResponse delete(OffsetParameters id) {
		return wsClient.delete(id);
	}
	
	
	public Future<HttpResponse> deleteAsync(OffsetParameters offsetParams, FutureCallback<HttpResponse> callback) {
		return wsClient.deleteAsync(offsetParams, callback);	
	}
}

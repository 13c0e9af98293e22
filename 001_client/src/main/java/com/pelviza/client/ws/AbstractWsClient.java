/*
 * Exposes create, update, delete and get calls for one resource type by forwarding each to the
 * AbstractGenericWsClient passed to the constructor. That delegate builds the URIs, turns
 * resources to and from XML and sends the requests. Synchronous calls return converted responses,
 * while asynchronous ones return a Future of the raw HttpResponse that the matching FromResponse
 * methods convert later. Subclasses pass in a paging-specific delegate and add overloads on top.
 */
package com.pelviza.client.ws;

import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.response.CreateResponse;
import com.pelviza.client.response.DeleteResponse;
import com.pelviza.client.response.ResultSet;
import com.pelviza.client.response.UpdateResponse;
import com.google.common.util.concurrent.ListenableFuture;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.concurrent.FutureCallback;

public class AbstractWsClient<T, U> {

	protected final AbstractGenericWsClient<T, U> wsClient;

	/**
	 * Taken from the delegate so that getList(String, List) builds its URIs on the same base as
	 * the delegate's own calls.
	 */
	protected final CustomURIBuilderFactory uriBuilderFac;
	
	public AbstractWsClient(AbstractGenericWsClient<T, U> wsClient) {
		this.wsClient = wsClient;
		this.uriBuilderFac = wsClient.getURIBuilderFactory();
	}
	

	public CreateResponse<U> create(T resource) {
		return wsClient.create(resource);
	}	
	
	
	/**
	 * When asExternalUser is true, the delegate POSTs with an External-User-Request: true header;
	 * otherwise it sends a plain POST. Both go to the base URI and are converted the same way.
	 */
	public CreateResponse<U> create(T resource, boolean asExternalUser) {
		CreateResponse<U> response = null;
		
		if (asExternalUser) {

			//
			// Create resource as external user only
			//
			response = wsClient.createAsExternalRequest(resource);			
		} else {

			//
			// Create resource as DevCloud user
			//
			response = wsClient.create(resource);
		}
		
		return response;		
	}
	
	
	public CreateResponse<U> createAsExternalUser(T resource) {
		return create(resource, true);
	}

	
	public CreateResponse<U> createWithXML(String rawXML) {
		return wsClient.createWithXML(rawXML);
	}
	

	public SimpleHttpResponse updateWithXML(String rawXML) {
		return wsClient.updateWithXML(rawXML);
	}

	
	public Future<HttpResponse> createAsync(T resource, FutureCallback<HttpResponse> callback) {
		return wsClient.createAsync(resource, callback);
	}


	/**
	 * The XML of each resource is concatenated with no separator and wrapped once, so two
	 * resources give "<list>" + A + B + "</list>". The result is POSTed as UTF-8 application/xml,
	 * and only the HTTP status code comes back.
	 */
	public int createBulk(List<T> resources) {
		return wsClient.createBulk(resources);
	}
	
	
	public Future<HttpResponse> createBulkAsync(List<T> resources, FutureCallback<HttpResponse> callback) {
		return wsClient.createBulkAsync(resources, callback);
	}
	
	/**
	 * PUTs the resource's XML to the base URI with no ID in the path. update(U, T) appends the ID
	 * instead.
	 */
	public UpdateResponse update(T resource) {
		return wsClient.update(resource);
	}

	
	public Future<HttpResponse> updateAsync(T resource, FutureCallback<HttpResponse> callback) {
		return wsClient.updateAsync(resource, callback);
	}

	
	public UpdateResponse update(U id, T resource) {
		return wsClient.update(id, resource);		
	}

	
	public Future<HttpResponse> updateAsync(U id, T resource, FutureCallback<HttpResponse> callback) {
		return wsClient.updateAsync(id, resource, callback);
	}

	
	public DeleteResponse delete(U id) {
		return wsClient.delete(id);
	}
	
	
	public Future<HttpResponse> deleteAsync(U id, FutureCallback<HttpResponse> callback) {
		return wsClient.deleteAsync(id, callback);
	}

	
	/**
	 * The returned future gets a DeleteResponse when the request completes. It gets the exception
	 * instead if the request fails or the response cannot be wrapped.
	 */
	public ListenableFuture<DeleteResponse> deleteAsync(U id) {
		return wsClient.deleteAsync(id);
	}
	
	
	public ResultSet<T> getList() {
		return wsClient.getList();
	}

	
	public Future<HttpResponse> getListAsync(FutureCallback<HttpResponse> callback) {
		return wsClient.getListAsync(callback);
	}
	

	/**
	 * Adds maxResults to the base URI as the size query parameter, so 50 gives size=50.
	 */
	public ResultSet<T> getList(int maxResults) {
		return wsClient.getList(maxResults);
	}

	
	public Future<HttpResponse> getListAsync(int maxResults, FutureCallback<HttpResponse> callback) {
		return wsClient.getListAsync(maxResults, callback);
	}
	

	public T getFirst(U resourceID) {
		return wsClient.getFirst(resourceID);
	}


	public ResultSet<T> getList(U resourceID) {
		return wsClient.getList(resourceID);
	}

	
	public Future<HttpResponse> getListAsync(U resourceID, FutureCallback<HttpResponse> callback) {
		return wsClient.getListAsync(resourceID, callback);
	}

	/**
	 * Appends the string to the path exactly as given, without going through U.
	 */
	public ResultSet<T> getListByStringID(String badID) {
		return wsClient.getListByStringID(badID);
	}

	
	public Future<HttpResponse> getListByStringIDAsync(String badID, FutureCallback<HttpResponse> callback) {
		return wsClient.getListByStringIDAsync(badID, callback);
	}

	
	public T getFirstByStringID(String badID) {
		return wsClient.getFirstByStringID(badID);
	}


	public ResultSet<T> getList(URI uri) {
		return wsClient.getList(uri);
	}
	
	public ResultSet<T> getList(String path, List<NameValuePair> params) throws URISyntaxException {
		URI uri = uriBuilderFac.newBuilder().appendToPath(path).addParameters(params).build();
		return getList(uri);
	}


	public Future<HttpResponse> getListAsync(URI uri, FutureCallback<HttpResponse> callback) {
		return wsClient.getListAsync(uri, callback);
	}


	/**
	 * Returns the first resource of the first page fetched from uri.
	 */
	public T getFirst(URI uri) {
		return wsClient.getFirst(uri);
	}
	
	
	public CreateResponse<U> getCreateResponse(HttpResponse response) {
		return wsClient.getCreateResponse(response);
	}
	
	
	public UpdateResponse getUpdateResponse(HttpResponse response) {
		return wsClient.getUpdateResponse(response);
	}
	
	
	public DeleteResponse getDeleteResponse(HttpResponse response) {
		return wsClient.getDeleteResponse(response);
	}
	
	
	/**
	 * The raw response carries no request URI, so the delegate attaches the base collection URI.
	 * It then runs http.checkStatus before converting.
	 */
	public ResultSet<T> getListFromResponse(HttpResponse response) {
		return wsClient.getListFromResponse(response);
	}
	
	
	public T getFirstFromResponse(HttpResponse response) {
		return wsClient.getFirstFromResponse(response);
	}
}

package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.ResourceType;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.SimpleHttpResponseImpl;
import com.pelviza.client.response.CreateResponse;
import com.pelviza.client.response.CreateResponseConverter;
import com.pelviza.client.response.DeleteResponse;
import com.pelviza.client.response.GetResponse;
import com.pelviza.client.response.GetResponseConverter;
import com.pelviza.client.response.ResultSet;
import com.pelviza.client.response.UpdateResponse;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.net.URI;
import java.util.List;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/**
 * Provides basic WS call methods for a resource
 * 
 * @param <T>
 *            the resource class that the WS Client is dealing with (example: Device, DeviceGroup, etc).
 * @param <U>
 *            the class of the ID for the resource
 */
public abstract class AbstractGenericWsClient<T, U> {

	protected final AsyncHttpClient http;
	
	protected final CustomURIBuilderFactory uriBuilderFac;
	
	protected final URI wsURI;	
	
	protected final GetResponseConverter<T> getConverter;	
	
	protected final CreateResponseConverter<T, U> postConverter;	

	protected final String resourceName;
	
	protected final Class<T> resourceType;
	
	protected final Class<U> idType;
	
	
	public AbstractGenericWsClient(ResourceType<T, U> resourceType, AsyncHttpClient http, CustomURIBuilderFactory uriBuilderFac, GetResponseConverter<T> getConverter) {
		this.uriBuilderFac = uriBuilderFac;
		this.getConverter = getConverter;
		// The base URI is built once here; calls with no id or parameters reuse it, while every
		// other call starts a fresh builder.
		this.wsURI = uriBuilderFac.newBuilder().build();
		this.http = http;
		
		this.resourceName = resourceType.getName();
		this.resourceType = resourceType.getTypeClass();		
		this.idType = resourceType.getIdClass();
		// The create converter is built from the resource type's own classes and name, so creates,
		// updates and bulk posts all share one serialisation.
		this.postConverter = new CreateResponseConverter<T, U>(this.resourceType, this.idType, resourceName);
	}

	
	public CustomURIBuilderFactory getURIBuilderFactory() {
		return uriBuilderFac;
	}
	
	
	public ResultSet<T> getList() {
		return getList(wsURI);
	}

	
	public Future<HttpResponse> getListAsync(FutureCallback<HttpResponse> callback) {
		return getListAsync(wsURI, callback);
	}
	
	
	public ResultSet<T> getList(int maxResults) {
		// The size is sent as its decimal string, e.g. 25 becomes size=25; the value is passed
		// through without any range check.
		URI uri = uriBuilderFac.newBuilder().setParameter("size", maxResults + "").build();
		return getList(uri);
	}

	
	public Future<HttpResponse> getListAsync(int maxResults, FutureCallback<HttpResponse> callback) {
		URI uri = uriBuilderFac.newBuilder().setParameter("size", maxResults + "").build();
		return getListAsync(uri, callback);
	}


	public ResultSet<T> getList(U resourceID) {
		// The id's toString() becomes a path segment, so a null id throws a NullPointerException
		// here before any request is sent.
		URI uri = uriBuilderFac.newBuilder().appendToPath(resourceID.toString()).build();
		return getList(uri);
	}

	
	public Future<HttpResponse> getListAsync(U resourceID, FutureCallback<HttpResponse> callback) {
		URI uri = uriBuilderFac.newBuilder().appendToPath(resourceID.toString()).build();
		return getListAsync(uri, callback);
	}

	
	public T getFirst(U resourceID) {
		URI uri = uriBuilderFac.newBuilder().appendToPath(resourceID.toString()).build();
		return getFirst(uri);
	}

	
	/**
	 * Sends a REST GET request to the resource and returns a ResultSet object.
	 *
	 * @param badID the ID for the resource
	 */
	public ResultSet<T> getListByStringID(String badID) {
		// The string is appended to the path as given, for ids that do not fit type U.
		URI uri = uriBuilderFac.newBuilder().appendToPath(badID).build();
		return getList(uri);
	}

	
	public Future<HttpResponse> getListByStringIDAsync(String badID, FutureCallback<HttpResponse> callback) {
		URI uri = uriBuilderFac.newBuilder().appendToPath(badID).build();
		return getListAsync(uri, callback);
	}

	
	public T getFirstByStringID(String badID) {
		// Only the first page is read; what comes back when it is empty depends on
		// GetResponse.getFirstResource().
		return getListByStringID(badID).getNextPage().getFirstResource();
	}
	

	public ResultSet<T> getList(URI uri) {
		SimpleHttpResponse response = http.get(uri);
		// Unlike getListFromResponse, this path does not call checkStatus itself; any status
		// handling rests on http.get and the converter.
		GetResponse<T> results = getConverter.convertGetResponse(response);
		// The ResultSet keeps the client and converter so later pages can be fetched with the same
		// settings.
		return new ResultSet<T>(results, http, getConverter);
	}


	public Future<HttpResponse> getListAsync(URI uri, FutureCallback<HttpResponse> callback) {
		return http.getAsync(uri, callback);
	}


	public T getFirst(URI uri) {
		// Fetches a full first page and keeps only its first resource.
		return getList(uri).getNextPage().getFirstResource();
	}
	

	public CreateResponse<U> create(T resource) {
		String xml = postConverter.convertCreateRequest(resource);
		SimpleHttpResponse response = http.post(wsURI, xml);
		return postConverter.convertCreateResponse(response);
	}
	
	
	public CreateResponse<U> createAsExternalRequest(T resource) {
		//
		// Convert resource to an entity and add the 'External-User-Request' header
		//
		StringEntity xml = new StringEntity(postConverter.convertCreateRequest(resource), ContentType.APPLICATION_XML);
		BasicHeader externalUser = new BasicHeader("External-User-Request", "true");
		
		SimpleHttpResponse response = http.post(wsURI, xml, externalUser);
		return postConverter.convertCreateResponse(response);
	}

	
	/**
	 * Creates the resource, sending its XML encoded as UTF-8
	 */
	public CreateResponse<U> createUTF8(T resource) {
		String xml = postConverter.convertCreateRequest(resource);
		// Naming the charset here keeps non-ASCII characters intact, which the plain String post
		// in create does not promise.
		StringEntity content = new StringEntity(xml, "UTF-8");
		SimpleHttpResponse response = http.post(wsURI, content);
		return postConverter.convertCreateResponse(response);
	}
	
	
	/**
	 * Creates a resource from raw XML
	 */
	public CreateResponse<U> createWithXML(String rawXML) {
		SimpleHttpResponse response = http.post(wsURI, rawXML);
		return postConverter.convertCreateResponse(response);
	}
	
	/**
	 * Updates a resource from raw XML
	 */
	public SimpleHttpResponse updateWithXML(String rawXML) {
		// The raw XML goes to the base URI with no id, so the resource to update must be
		// identified inside the XML.
		return http.put(wsURI, rawXML);
	}

	
	/**
	 * Sends a REST POST request to create a resource and returns a Future.
	 *
	 * @param resource
	 *          a resource instance to create
	 * @param callback
	 *          callback to be notified when response data will be available
	 * @return Future object for the request
	 */
	public Future<HttpResponse> createAsync(T resource, FutureCallback<HttpResponse> callback) {
		String xml = postConverter.convertCreateRequest(resource);
		return http.postAsync(wsURI, xml, callback);
	}


	public int createBulk(List<T> resources) {
		HttpPost httppost = prepareBulkPost(resources);
		SimpleHttpResponse response = http.execute(httppost);
		// Only the status code is returned; the response body of a bulk create is not parsed.
		return response.getStatusCode();
	}	
	
	
	public Future<HttpResponse> createBulkAsync(List<T> resources, FutureCallback<HttpResponse> callback) {
		HttpPost httppost = prepareBulkPost(resources);
		return http.executeAsync(httppost, callback);
	}
	
	
	public UpdateResponse update(T resource) {
		// Builds the same base URI as wsURI, so the update target must be named inside the XML.
		URI uri = uriBuilderFac.newBuilder().build();
		return update(uri, resource);
	}

	
	public Future<HttpResponse> updateAsync(T resource, FutureCallback<HttpResponse> callback) {
		URI uri = uriBuilderFac.newBuilder().build();
		return updateAsync(uri, resource, callback);
	}

	
	public UpdateResponse update(U id, T resource) {
		URI uri = uriBuilderFac.newBuilder().appendToPath(id.toString()).build();
		return update(uri, resource);
	}

	
	public Future<HttpResponse> updateAsync(U id, T resource, FutureCallback<HttpResponse> callback) {
		URI uri = uriBuilderFac.newBuilder().appendToPath(id.toString()).build();
		return updateAsync(uri, resource, callback);
	}

	
	private UpdateResponse update(URI uri, T resource) {
		// Updates reuse the create serialisation, so the PUT body has the same XML form as a POST.
		String xml = postConverter.convertCreateRequest(resource);
		return new UpdateResponse(http.put(uri, xml));
	}

	
	private Future<HttpResponse> updateAsync(URI uri, T resource, FutureCallback<HttpResponse> callback) {
		String xml = postConverter.convertCreateRequest(resource);
		return http.putAsync(uri, xml, callback);
	}

	
	protected DeleteResponse delete(U id) {
		URI uri = uriBuilderFac.newBuilder().appendToPath(id.toString()).build();
		return new DeleteResponse(http.delete(uri));
	}
	
	
	protected Future<HttpResponse> deleteAsync(U id, FutureCallback<HttpResponse> callback) {
		URI uri = uriBuilderFac.newBuilder().appendToPath(id.toString()).build();
		return http.deleteAsync(uri, callback);
	}

	
	/**
	 * Async Delete without specifying a callback, returns a ListenableFuture<DeleteResponse>
	 */
	protected ListenableFuture<DeleteResponse> deleteAsync(U id) {
		
		// The URI is final because the callback below needs it to build the SimpleHttpResponse.
		final URI uri = uriBuilderFac.newBuilder().appendToPath(id.toString()).build();		
		final SettableFuture<DeleteResponse> settableFuture = SettableFuture.create();
		
		FutureCallback<HttpResponse> callback = new FutureCallback<HttpResponse>() {
			
			@Override
			public void completed(HttpResponse httpResponse) {
				try {
					SimpleHttpResponse simpleHttpResponse = new SimpleHttpResponseImpl(httpResponse, uri);
					settableFuture.set(new DeleteResponse(simpleHttpResponse));
				} catch (Exception e) {
					// An exception while wrapping the response fails the future instead of leaving
					// it unset.
					failed(e);
				}
				
			}

			@Override
			public void failed(Exception e) {
				settableFuture.setException(e);
			}

			@Override
			public void cancelled() {
			}};
			
		// The Future from the HTTP client is dropped; results reach the caller only through
		// settableFuture.
		http.deleteAsync(uri, callback);
		return settableFuture;
	}
	
	
	/**
	 * Function returns a StringEntity created from an XML String
	 */
	protected StringEntity convertXmlToStringEntity(String xml) {
		
		// The XML is encoded as UTF-8, as in createUTF8, so non-ASCII text survives.
		return new StringEntity(xml, ContentType.create("application/xml", "UTF-8"));
	}
	

	/**
	 * Private helper method to convert a list of T resources into one XML file
	 * that's wrapped in <list>..</list> and ready to be sent to the backend
	 * 
	 * @param resources
	 *          list of T elements to send to DevCloud
	 * @return HttpPost ready to be executed
	 */
	private HttpPost prepareBulkPost(List<T> resources) {		
		StringBuilder sb = new StringBuilder();
		
		for (T resource : resources) {
			sb.append(postConverter.convertCreateRequest(resource));
		}
		// The opening tag is inserted after the loop so an empty list still yields the well-formed
		// "<list></list>".
		sb.insert(0, "<list>");
		sb.append("</list>");
		String xml = sb.toString();
		
		HttpPost httppost = new HttpPost(wsURI);
		httppost.setEntity(convertXmlToStringEntity(xml));
				
		return httppost;
	}

	
	/**
	 * Converts an HttpResponse to a CreateResponse<U>
	 */
	public CreateResponse<U> getCreateResponse(HttpResponse response) {
		SimpleHttpResponse simpleResponse = new SimpleHttpResponseImpl(response);
		// checkStatus runs before conversion so an error response is reported instead of being
		// parsed as a result.
		http.checkStatus(simpleResponse);
		
		return postConverter.convertCreateResponse(simpleResponse);
	}
	
	
	/**
	 * Converts an HttpResponse to a UpdateResponse
	 */
	public UpdateResponse getUpdateResponse(HttpResponse response) {
		SimpleHttpResponse simpleResponse = new SimpleHttpResponseImpl(response);
		http.checkStatus(simpleResponse);
		
		return new UpdateResponse(simpleResponse);
	}
	
	
	/**
	 * Converts an HttpResponse to a T resource
	 */
	public T getFirstFromResponse(HttpResponse response) {
		ResultSet<T> resultSet = getListFromResponse(response);
		GetResponse<T> getResponse = resultSet.getNextPage();
		T resource = getResponse.getFirstResource();
		return resource;
	}
	
	
	/**
	 * Converts an HttpResponse to a DeleteResponse
	 */
	public DeleteResponse getDeleteResponse(HttpResponse response) {
		SimpleHttpResponse simpleResponse = new SimpleHttpResponseImpl(response);
		http.checkStatus(simpleResponse);
		
		return new DeleteResponse(simpleResponse);
	}
	
	
	/**
	 * Converts an HttpResponse to a ResultSet<T>
	 */
	public ResultSet<T> getListFromResponse(HttpResponse response) {
		//
		// Convert response to a SimpleHttpResponse and make sure status code is valid
		//
		// The asynchronous response does not carry its request URI; the collection URI is kept so
		// that later pages can be requested.
		SimpleHttpResponse simpleResponse = new SimpleHttpResponseImpl(response, uriBuilderFac.newBuilder().build());
		http.checkStatus(simpleResponse);
					
		//
		// Now convert simpleResponse to GetResponse
		//
		GetResponse<T> results = getConverter.convertGetResponse(simpleResponse);		
					
		return new ResultSet<T>(results, http, getConverter);		
	}
}

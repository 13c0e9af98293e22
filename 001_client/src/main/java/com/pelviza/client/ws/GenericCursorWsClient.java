package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.CursorParameters;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.PageCursor;
import com.pelviza.client.ResourceType;
import com.pelviza.client.response.CursorGetResponseConverter;
import com.pelviza.client.response.DeleteResponse;
import com.pelviza.client.response.ResultSet;

import java.net.URI;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.concurrent.FutureCallback;

/**
 * The base class for all DevCloud Web Service clients. Contains some methods
 * that are applicable to all resource types. Every request can at least do
 * DELETE on a collection or on a resource (/collection/identifier)
 * 
 * @param <T>
 *            The type of the DevCloud object
 * @param <U>
 *            The type of the ID to perform DELETE on resource
 */
public class GenericCursorWsClient<T, U> extends AbstractGenericWsClient<T, U> {

    /**
     * A constructor for the generic web service client.
     * 
     * @param resourceType
     *            The DevCloud resource type
     * @param httpClient
     *            The HTTP client to use for requests
     * @param uriBuilderFactory
     *            The factory used to create URIs
     */
    public GenericCursorWsClient(ResourceType<T, U> resourceType, AsyncHttpClient httpClient,
            CustomURIBuilderFactory uriBuilderFactory) {
        // The converter is built in a static helper because nothing of this instance can be used
        // before the super constructor runs; it decides how GET responses become cursor-based
        // result sets.
        super(resourceType, httpClient, uriBuilderFactory, createGetConverter(resourceType));
    }

    /**
     * Gets objects from the DevCloud
     * 
     * @param cursor
     *            The "current location" of the user
     * 
     * @return The result set
     */
    public ResultSet<T> getList(PageCursor cursor) {
        // A fresh CursorParameters per call, so no state is shared between requests; only the
        // cursor is set, leaving page size to whatever the server applies by default.
        return getList(new CursorParameters().pageCursor(cursor));
    }

    /**
     * Asynchronous version of {@link #getList(PageCursor)}
     * 
     * @param cursor The "current location" of the user
     * @param callback The callback to process the response
     * 
     * @return A future containing the response
     */
    public Future<HttpResponse> getListAsync(PageCursor cursor, FutureCallback<HttpResponse> callback) {
        return getListAsync(new CursorParameters().pageCursor(cursor), callback);
    }

    /**
     * Gets objects from the DevCloud
     * 
     * @param cursor
     *            The "current location" of the user
     * @param maxSize
     *            The maximum number of objects to return
     * 
     * @return The result set
     */
    public ResultSet<T> getList(PageCursor cursor, int maxSize) {
        // Same as the cursor-only form but also sets size, so both the cursor and the size are
        // sent as query parameters.
        return getList(new CursorParameters().pageCursor(cursor).size(maxSize));
    }

    /**
     * Asynchronous version of {@link #getList(PageCursor, int)}
     * 
     * @param cursor The "current location" of the user
     * @param maxSize The maximum number of objects to return
     * @param callback The callback to process the response
     * 
     * @return A future containing the response
     */
    public Future<HttpResponse> getListAsync(PageCursor cursor, int maxSize, FutureCallback<HttpResponse> callback) {
        return getListAsync(new CursorParameters().pageCursor(cursor).size(maxSize), callback);
    }

    /**
     * Gets objects from the DevCloud
     * 
     * @param parameters
     *            Parameters to include in the request.
     * 
     * @return The query result
     */
    public ResultSet<T> getList(CursorParameters parameters) {
        // Parameters go on the collection URI itself with no path suffix, so this lists the whole
        // collection filtered by the parameter map.
        URI uri = uriBuilderFac.newBuilder().setParameters(parameters.getMap()).build();
        return getList(uri);
    }

    /**
     * Returns the list of all Resources associated with the resourceID and parameters specified
     * 
     * @param resourceID
     *            The resource ID requested
     * @param parameters
     *            The parameters requested
     * @return The result set
     */
    public ResultSet<T> getList(U resourceID, CursorParameters parameters) {
        // A null ID is not an error here: it falls back to listing the whole collection with the
        // same parameters.
        if (resourceID == null) {
            return getList(parameters);
        }
        // The ID is appended as a path segment via toString, so U must render as the exact path
        // form the service expects, for example 42 becomes /collection/42.
        URI uri = uriBuilderFac.newBuilder().appendToPath(resourceID.toString())
                .setParameters(parameters.getMap()).build();
        return getList(uri);
    }

    /**
     * Asynchronous version of {@link #getList(CursorParameters)}
     * 
     * @param parameters Parameters to include in the request.
     * @param callback The callback to process the response
     * 
     * @return A future containing the response
     */
    public Future<HttpResponse> getListAsync(CursorParameters parameters, FutureCallback<HttpResponse> callback) {
        // Builds the same URI as the synchronous getList, so both forms hit the identical request.
        URI uri = uriBuilderFac.newBuilder().setParameters(parameters.getMap()).build();
        return getListAsync(uri, callback);
    }

    /**
     * Performs a delete for the parameters specified
     * 
     * @param parameters
     *            The parameters specified
     * @return The delete response
     */
    public DeleteResponse delete(CursorParameters parameters) {
        // Deletes everything the parameters select on the collection URI; an empty parameter map
        // targets the whole collection.
        URI uri = uriBuilderFac.newBuilder().setParameters(parameters.getMap()).build();
        HttpDelete deleteRequest = new HttpDelete(uri);
        // The raw response is wrapped without a status check here, so inspecting success is left
        // to DeleteResponse and its caller.
        return new DeleteResponse(this.http.execute(deleteRequest));
    }

    /**
     * Asynchronous version of {@link #delete(CursorParameters)}
     * 
     * @param parameters Parameters to include in the request.
     * @param callback The callback to process the response
     * 
     * @return A future containing the response
     */
    public Future<HttpResponse> deleteAsync(CursorParameters parameters, FutureCallback<HttpResponse> callback) {
        URI uri = uriBuilderFac.newBuilder().setParameters(parameters.getMap()).build();
        // The future completes with the raw HttpResponse; no DeleteResponse wrapping happens on
        // the async path.
        return http.deleteAsync(uri, callback);
    }

    /**
     * Static so it can run inside the constructor's super call before the instance exists.
     */
    private static <T> CursorGetResponseConverter<T> createGetConverter(ResourceType<T, ?> resourceType) {
        return new CursorGetResponseConverter<T>(resourceType);
    }
}

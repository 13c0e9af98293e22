package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.OffsetParameters;
import com.pelviza.client.ResourceType;
import com.pelviza.client.response.DeleteResponse;
import com.pelviza.client.response.OffsetGetResponseConverter;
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
public class GenericOffsetWsClient<T, U> extends AbstractGenericWsClient<T, U> {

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
    public GenericOffsetWsClient(ResourceType<T, U> resourceType, AsyncHttpClient httpClient,
            CustomURIBuilderFactory uriBuilderFactory) {
        // The converter is created statically because instance members are unusable before super
        // returns; it interprets GET responses as offset-paged result sets.
        super(resourceType, httpClient, uriBuilderFactory, createGetConverter(resourceType));
    }

    /**
     * Gets objects from the DevCloud
     * 
     * @param startIndex
     *            The beginning index
     * @param maxSize
     *            The maximum number of objects to return
     * 
     * @return The result set
     */
    public ResultSet<T> getList(int startIndex, int maxSize) {
        // For example start 20 and size 10 request the items from index 20 onward, at most 10 of
        // them, in one new parameter object.
        return getList(new OffsetParameters().start(startIndex).size(maxSize));
    }

    /**
     * Asynchronous version of {@link #getList(int, int)}
     * 
     * @param startIndex The starting index
     * @param maxSize The maximum number of objects to return
     * @param callback The callback to process the response
     * 
     * @return A future containing the response
     */
    public Future<HttpResponse> getListAsync(int startIndex, int maxSize, FutureCallback<HttpResponse> callback) {
        return getListAsync(new OffsetParameters().start(startIndex).size(maxSize), callback);
    }

    /**
     * Gets objects from the DevCloud
     * 
     * @param parameters
     *            Parameters to include in the request.
     * 
     * @return The query result
     */
    public ResultSet<T> getList(OffsetParameters parameters) {
        // Parameters are applied to the collection URI with no path suffix, so this lists the
        // collection filtered by the map.
        URI uri = uriBuilderFac.newBuilder().setParameters(parameters.getMap()).build();
        return getList(uri);
    }

    /**
     * Asynchronous version of {@link #getList(OffsetParameters)}
     * 
     * @param parameters Parameters to include in the request.
     * @param callback The callback to process the response
     * 
     * @return A future containing the response
     */
    public Future<HttpResponse> getListAsync(OffsetParameters parameters, FutureCallback<HttpResponse> callback) {
        // Builds the same URI as the synchronous getList so both versions send an identical
        // request.
        URI uri = uriBuilderFac.newBuilder().setParameters(parameters.getMap()).build();
        return getListAsync(uri, callback);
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
    public ResultSet<T> getList(U resourceID, OffsetParameters parameters) {
        // A null ID falls back to listing the whole collection instead of failing.
        if (resourceID == null) {
            return getList(parameters);
        }
        // The ID becomes a path segment through toString, so U must print as its URI form, for
        // example 7 gives /collection/7.
        URI uri = uriBuilderFac.newBuilder().appendToPath(resourceID.toString())
                .setParameters(parameters.getMap()).build();
        return getList(uri);
    }

    /**
     * Gets the first object from the DevCloud. There is no guarantee that calling this method
     * multiple times with the same parameters will result in the same object.
     * 
     * @param parameters
     *            Parameters to include in the request.
     * 
     * @return The first object of the next page of results
     */
    public T getFirst(OffsetParameters parameters) {
        // Fetches one page with the given parameters and takes the first resource of the page
        // returned by getNextPage; results are not ordered by this method, so repeated calls may
        // differ.
        ResultSet<T> res = getList(parameters);
        return res.getNextPage().getFirstResource();
    }

    /**
     * Performs a delete for the parameters specified
     * 
     * @param parameters
     *            The parameters specified
     * @return The delete response
     */
    public DeleteResponse delete(OffsetParameters parameters) {
        // Deletes whatever the parameters select on the collection; with an empty parameter map
        // the target is the whole collection.
        URI uri = uriBuilderFac.newBuilder().setParameters(parameters.getMap()).build();
        HttpDelete deleteRequest = new HttpDelete(uri);
        // No status check here; success is judged through the DeleteResponse wrapper.
        return new DeleteResponse(this.http.execute(deleteRequest));
    }

    /**
     * Asynchronous version of {@link #delete(OffsetParameters)}
     * 
     * @param parameters Parameters to include in the request.
     * @param callback The callback to process the response
     * 
     * @return A future containing the response
     */
    public Future<HttpResponse> deleteAsync(OffsetParameters parameters, FutureCallback<HttpResponse> callback) {
        URI uri = uriBuilderFac.newBuilder().setParameters(parameters.getMap()).build();
        // The async path returns the raw response without DeleteResponse wrapping.
        return http.deleteAsync(uri, callback);
    }

    /**
     * @return a new instance of OffsetGetResponseConverter
     */
    private static <T> OffsetGetResponseConverter<T> createGetConverter(ResourceType<T, ?> resourceType) {
        return new OffsetGetResponseConverter<T>(resourceType);
    }
}

package com.pelviza.client;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * A thin wrapper over an Apache HttpClient. Each call runs one request and returns the wrapped
 * response.
 */
public interface SimpleHttpClient {
    /**
     * Executes an HTTP request.
     *
     * @param request A request object.
     * @return Response returned by server.
     */
    SimpleHttpResponse execute(HttpUriRequest request);

    /**
     * Executes an HTTP request. Throws a {@link DeviceCloudClientException} exception if the call
     * fails due to an I/O error. When the check flag is true,
     * the method also throws an {@link BadStatusException} exception if the status in the HTTP
     * response is greater than 300.
     *
     * @param request A request object.
     * @param check   whether to check for error status code in the response.
     * @return response returned by server.
     */
    SimpleHttpResponse execute(HttpUriRequest request, boolean check);

    /**
     * Executes an HTTP get request.
     *
     * @param uri Uri to get.
     * @return Response returned by server.
     */
    SimpleHttpResponse get(URI uri);

    /**
     * Executes a GET with the given headers set on the request.
     */
    SimpleHttpResponse get(URI uri, Header... headers);

    /**
     * Executes an HTTP post request. This method can be used when the caller wants to send a String
     * as the body of the HTTP request.
     *
     * @param uri     URI to post.
     * @param content string to use in the entity of the POST request.
     * @return Response returned by the server.
     */
    SimpleHttpResponse post(URI uri, String content);

    /**
     * Executes an HTTP post request. This method can be used when the caller wants to send an
     * HttpEntity that may contain binary data as the body of the HTTP request.
     *
     * @param uri     uri to post.
     * @param content entity to use in the POST request.
     * @return Response returned by the server.
     */
    SimpleHttpResponse post(URI uri, HttpEntity content, Header... headers);

    /**
     * Executes an HTTP put request.
     *
     * @param uri     uri to put.
     * @param content string to use in the body of the PUT request.
     * @return Response returned by the server.
     */
    SimpleHttpResponse put(URI uri, String content);

    /**
     * Sends the string as the body and sets the Content-Type header to the given value.
     */
    SimpleHttpResponse put(URI uri, String content, String contentType);

    /**
     * Sends the string as the body and replaces the request's headers with the given ones.
     */
    SimpleHttpResponse put(URI uri, String content, Header... headers);

    /**
     * Executes an HTTP delete request.
     *
     * @param uri uri to delete.
     * @return Response returned by the server.
     */
    SimpleHttpResponse delete(URI uri);

    /**
     * Closes the connections held by the underlying client. Requests made after this call are not
     * expected to work.
     */
    void shutdown();
}

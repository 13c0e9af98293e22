package com.pelviza.client;

import com.google.common.util.concurrent.ListenableFuture;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.concurrent.FutureCallback;

/**
 * Adds non-blocking variants of the SimpleHttpClient calls that return Guava futures; each async
 * call accepts a null callback.
 */
public interface AsyncHttpClient extends SimpleHttpClient {
    
    /**
     * The returned future completes with the same response or failure that is passed to the
     * callback.
     */
    ListenableFuture<HttpResponse> executeAsync(HttpUriRequest uriRequest, FutureCallback<HttpResponse> callback);
    
    ListenableFuture<HttpResponse> getAsync(URI uri, FutureCallback<HttpResponse> callback);
    
    ListenableFuture<HttpResponse> postAsync(URI uri, String content, FutureCallback<HttpResponse> callback);
    
    ListenableFuture<HttpResponse> putAsync(URI uri, String content, FutureCallback<HttpResponse> callback);
    
    ListenableFuture<HttpResponse> deleteAsync(URI uri, FutureCallback<HttpResponse> callback);
    
    /**
     * Raises an exception for any status above 300 and returns normally otherwise.
     */
    void checkStatus(SimpleHttpResponse response);

    /**
     * This is a dangerous method call, and should only be used for executing
     * SCI calls.  It throws an exception if the status code is above 300,
     * except for the special case that it is 400 and the response has content,
     * which is returned to the caller instead.
     */
    SimpleHttpResponse executeForSci(HttpUriRequest uriRequest);
    
    @Override
    SimpleHttpResponse put(URI uri, String content, Header... headers);
    
}

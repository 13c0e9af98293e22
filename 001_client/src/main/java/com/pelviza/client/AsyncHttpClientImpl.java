/*
 * Sends HTTP requests through one Apache asynchronous client and resolves relative URIs against a
 * fixed target host before each request. The async methods build a request and pass it to
 * executeAsync. executeAsync returns a Guava future that an adapter completes, and the adapter
 * also forwards each outcome to an optional caller callback. The blocking methods go through
 * execute, which waits on the same client and by default runs checkStatus, so a status above 300
 * becomes a BadStatusException. Every send first checks that the client is running, so after
 * shutdown each request throws DeviceCloudClientException.
 */
package com.pelviza.client;

import com.google.common.base.Optional;
import com.google.common.io.ByteStreams;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.ExecutionException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsyncHttpClientImpl implements AsyncHttpClient {

    private static final Logger log = LoggerFactory.getLogger(AsyncHttpClient.class);
    
    /**
     * Shared by every request, async and blocking; only shutdown closes it.
     */
    private final CloseableHttpAsyncClient asyncClient;
    /**
     * Used only by injectHost to complete relative URIs.
     */
    private final HttpHost targetHost;

    /**
     * The client is stored as given and never started here; if it is not running, every request
     * takes the "already closed" branch.
     */
    AsyncHttpClientImpl(CloseableHttpAsyncClient client, HttpHost targetHost) throws IOException {
        this.asyncClient = client;
        this.targetHost = targetHost;
    }

    @Override
    public ListenableFuture<HttpResponse> executeAsync(HttpUriRequest uriRequest, FutureCallback<HttpResponse> callback) {
        log.debug(uriRequest.getMethod() + " " + uriRequest.getURI());
        // The adapter's future completes when the async client calls its completed, failed or
        // cancelled method.
        ListenableFutureCallbackAdapter adapter = new ListenableFutureCallbackAdapter(callback);
        if (asyncClient.isRunning()) {
            // Returns at once; the response arrives later through the adapter, not through this
            // call.
            asyncClient.execute(uriRequest, adapter);
        } else {
            throw new DeviceCloudClientException("The client was already closed");
        }
        return adapter.getFuture();
    }

    @Override
    public ListenableFuture<HttpResponse> getAsync(URI uri, FutureCallback<HttpResponse> callback) {
        // Relative URIs get the target host first, and absolute ones pass through unchanged; every
        // request method below does the same.
        HttpGet get = new HttpGet(injectHost(uri));
        return executeAsync(get, callback);
    }

    @Override
    public ListenableFuture<HttpResponse> postAsync(URI uri, String content, FutureCallback<HttpResponse> callback) {
        HttpPost post = new HttpPost(injectHost(uri));
        try {
            // StringEntity(String) sends the body as text/plain in ISO-8859-1.
            post.setEntity(new StringEntity(content));
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem executing POST request", e);
        }
        return executeAsync(post, callback);
    }

    @Override
    public ListenableFuture<HttpResponse> putAsync(URI uri, String content, FutureCallback<HttpResponse> callback) {
        HttpPut put = new HttpPut(injectHost(uri));
        try {
            put.setEntity(new StringEntity(content));
        } catch (UnsupportedEncodingException e) {
            throw new DeviceCloudClientException("Problem with async HTTP Put");
        }
        return executeAsync(put, callback);
    }

    @Override
    public ListenableFuture<HttpResponse> deleteAsync(URI uri, FutureCallback<HttpResponse> callback) {
        HttpDelete delete = new HttpDelete(injectHost(uri));
        return executeAsync(delete, callback);
    }

    @Override
    public SimpleHttpResponse execute(HttpUriRequest uriRequest) {
        // Status checking is on by default, so a status above 300 throws instead of returning.
        return execute(uriRequest, true);
    }

    @Override
    public SimpleHttpResponse execute(HttpUriRequest uriRequest, boolean checkStatus) {
        log.debug(uriRequest.getMethod() + " " + uriRequest.getURI());
        try {
            // Asks the server to close the connection after this response; setHeader replaces any
            // Connection header already on the request.
            uriRequest.setHeader("Connection", "close, TE");
            if (asyncClient.isRunning()) {
                // A null callback plus get() blocks the calling thread until a response or failure
                // arrives; both interruption and execution failure are wrapped below.
                HttpResponse resp = asyncClient.execute(uriRequest, null).get();
                SimpleHttpResponse response = new SimpleHttpResponseImpl(resp, uriRequest.getURI());
                if (checkStatus) {
                    // A 404 or 500 throws BadStatusException here; a 200, 204 or 300 is returned.
                    checkStatus(response);
                }
                return response;
            } else {
                throw new DeviceCloudClientException("The client was already closed");
            }
        } catch (InterruptedException e) {
            throw new DeviceCloudClientException("Problem executing HTTP request", e);
        } catch (ExecutionException e) {
            throw new DeviceCloudClientException("Problem executing HTTP request", e);
        }
    }
    
    @Override
    public SimpleHttpResponse executeForSci(HttpUriRequest uriRequest) {
        log.debug(uriRequest.getMethod() + " " + uriRequest.getURI());
        try {
            uriRequest.setHeader("Connection", "close, TE");
            if (asyncClient.isRunning()) {
                HttpResponse resp = asyncClient.execute(uriRequest, null).get();
                SimpleHttpResponse response = new SimpleHttpResponseImpl(resp, uriRequest.getURI());
                int status = response.getStatusCode();
                // Statuses of 300 and below are returned without any check.
                if (status > 300) {
                    // a 400 that carries content is returned to the caller instead of raising an exception
                    boolean error = true;
                    // A 400 with a Content-Length of 15 is returned. A 400 whose length is 0 or
                    // unknown (negative) goes to checkStatus and throws, and so does any other
                    // status above 300, such as 404.
                    if (status == 400 && response.getEntity() != null) {
                        long contentLength = response.getEntity().getContentLength();
                        if (contentLength >= 1) {
                            error = false;
                        }
                    }
                    if (error) {
                        checkStatus(response);
                    }
                }
                return response;
            } else {
                throw new DeviceCloudClientException("The client was already closed");
            }
        } catch (InterruptedException e) {
            throw new DeviceCloudClientException("Problem executing HTTP request", e);
        } catch (ExecutionException e) {
            throw new DeviceCloudClientException("Problem executing HTTP request", e);
        }
    }

    @Override
    public SimpleHttpResponse get(URI uri) {
        HttpGet get = new HttpGet(injectHost(uri));
        // Goes through execute, so the status is checked.
        return execute(get);
    }
    
    @Override
    public SimpleHttpResponse get(URI uri,Header ... headers) {
        HttpGet get = new HttpGet(injectHost(uri));
        // setHeaders replaces every header on the request with the given ones.
        get.setHeaders(headers);
        return execute(get);
    }

    @Override
    public SimpleHttpResponse post(URI uri, String content) {
        HttpPost post = new HttpPost(injectHost(uri));
        try {
            post.setEntity(new StringEntity(content));
        } catch (UnsupportedEncodingException e) {
            throw new DeviceCloudClientException("Problem with HTTP Post", e);
        }
        return execute(post);

    }

     @Override
     public SimpleHttpResponse post(URI uri, HttpEntity content, Header ... headers ) {
         HttpPost post = new HttpPost(injectHost(uri));
         // The entity is used as given, so the caller chooses its encoding and type.
         post.setEntity(content);
         post.setHeaders(headers);
         return execute(post);
     }

    @Override
    public SimpleHttpResponse put(URI uri, String content) {
        HttpPut put = new HttpPut(injectHost(uri));
        try {
            put.setEntity(new StringEntity(content));
        } catch (UnsupportedEncodingException e) {
            throw new DeviceCloudClientException("Problem with HTTP Put", e);
        }
        return execute(put);
    }

    @Override
    public SimpleHttpResponse put(URI uri, String content, String contentType) {
        HttpPut put = new HttpPut(injectHost(uri));
        try {
            put.setEntity(new StringEntity(content));
            // Sets the request's Content-Type header; the entity keeps StringEntity's own default
            // type.
            put.setHeader("Content-Type", contentType);
        } catch (UnsupportedEncodingException e) {
            throw new DeviceCloudClientException("Problem with HTTP Put");
        }
        return execute(put);
    }

    @Override
    public SimpleHttpResponse put(URI uri, String content, Header ... headers ) {
        HttpPut put = new HttpPut(injectHost(uri));
        try {
            put.setEntity(new StringEntity(content));
            put.setHeaders(headers);
        } catch (UnsupportedEncodingException e) {
            throw new DeviceCloudClientException("Problem with HTTP Put");
        }
        return execute(put);
    }

    @Override
    public SimpleHttpResponse delete(URI uri) {
        HttpDelete delete = new HttpDelete(injectHost(uri));
        return execute(delete);
    }

    @Override
    public void shutdown() {
        try {
            // After this the client is no longer running, and later requests throw "already
            // closed".
            asyncClient.close();
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem closing AsyncClient");
        }
    }
    
    @Override
    public void checkStatus(SimpleHttpResponse response) {
        try {
            int status = response.getStatusCode();
            if (status > 300) {

                // A missing entity is replaced by an empty one. Buffering keeps the content
                // readable for whoever catches the exception after the excerpt below has been
                // read.
                HttpEntity entity = new BufferedHttpEntity(response.getEntity() != null
                        ? response.getEntity() : new ByteArrayEntity(new byte[0]));

                // read the first 2K of the entity
                long contentLength = entity.getContentLength();
                // Caps the excerpt in the message: a 5000-byte body gives 2048, a 120-byte body
                // gives 120, and an empty body gives 0.
                int readLength = (int) Math.min(contentLength, 2048L);
                byte[] contents = new byte[readLength];
                // readFully fills exactly readLength bytes, or throws EOFException, an
                // IOException, if the stream runs short.
                ByteStreams.readFully(entity.getContent(), contents);
                // Decoded with the platform default charset.
                String contentsStr = new String(contents);

                StringBuilder errorMsgBuilder = new StringBuilder();
                errorMsgBuilder.append("A status of " + status + " was received by the server. Response Content:" + "\n");
                errorMsgBuilder.append(contentsStr);
                
                // The whole buffered entity travels with the exception, so callers can read past
                // the 2048-byte excerpt.
                throw new BadStatusException(errorMsgBuilder.toString(), status, entity);
            }
        } catch (IOException e) {
            // Only IOExceptions from buffering or reading are wrapped; BadStatusException is not
            // one, so it passes through unchanged.
            throw new DeviceCloudClientException("Problem reading content from HTTP response", e);
        }
    }
    
    // adapts the Apache FutureCallback model to a Guava ListenableFuture
    private class ListenableFutureCallbackAdapter implements FutureCallback<HttpResponse> {
        
        /**
         * Absent when no callback was given, so the handlers below skip forwarding.
         */
        private Optional<FutureCallback<HttpResponse>> callback;
        /**
         * Returned to the caller by executeAsync; a SettableFuture keeps its first outcome, so
         * later set attempts have no effect.
         */
        private final SettableFuture<HttpResponse> future = SettableFuture.create();

        public ListenableFutureCallbackAdapter(FutureCallback<HttpResponse> callback) {
            if (callback == null) {
                this.callback = Optional.absent();
            } else {
                this.callback = Optional.of(callback);
            }
        }

        @Override
        public void cancelled() {
            try {
                Exception e = new Exception("Cancelled.");
                // Cancellation completes the future with a plain Exception rather than cancelling
                // it, so get() throws ExecutionException.
                future.setException(e);
            } finally {
                if (callback.isPresent()) {
                    callback.get().cancelled();
                }
            }
        }

        @Override
        public void completed(HttpResponse response) {
            try {
                // The future is settled before the caller's callback runs, and the finally block
                // forwards even if settling throws.
                future.set(response);
            } catch (Exception e) {
                future.setException(e);
            } finally {
                if (callback.isPresent()) {
                    callback.get().completed(response);
                }
            }
        }

        @Override
        public void failed(Exception e) {
            try {
                // As in completed, the future fails first and the callback is told afterwards.
                future.setException(e);
            } finally {
                if (callback.isPresent()) {
                    callback.get().failed(e);
                }
            }
        }

        public ListenableFuture<HttpResponse> getFuture() {
            return future;
        }

    }

    private URI injectHost(URI uri) {
        if (!uri.isAbsolute()){
            try {
                return URIUtils.resolve(uri, targetHost, null);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return uri;
            }
        } else {
            return uri;
        }
    }
}

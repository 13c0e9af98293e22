/*
 * Sends HTTP requests through an Apache HttpClient handed in by the caller. Each GET, POST, PUT
 * and DELETE helper builds a request object and passes it to execute(request), which adds a
 * Connection: close header, runs it, wraps the reply together with the request URI and then checks
 * the status. A status above 300 becomes a BadStatusException carrying up to 2048 bytes of the
 * body, and an I/O failure becomes a DeviceCloudClientException; neither is declared, so callers
 * see only unchecked exceptions. shutdown releases connections through the wrapped client's
 * connection manager.
 */
package com.pelviza.client;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Package-private, so code outside this package reaches it only through the SimpleHttpClient
 * interface.
 */
class SimpleHttpClientImpl implements SimpleHttpClient {
    /**
     * Logs under the interface's name, not this class's.
     */
    private static final Logger log = LoggerFactory.getLogger(SimpleHttpClient.class);

    /**
     * All requests share this one client; it is set once and never replaced.
     */
    private final HttpClient client;

    SimpleHttpClientImpl(HttpClient client) {
        this.client = client;
    }

    /*
     * (non-Javadoc)
     * @see com.pelviza.client.SimpleHttpClient#execute(org.apache.http.client.methods.HttpUriRequest)
     */
    @Override
    public SimpleHttpResponse execute(HttpUriRequest request) {
        // Status checking is on by default, so every helper below that calls this throws for
        // replies above 300.
        return execute(request, true);
    }

    /*
     * (non-Javadoc)
     * @see com.pelviza.client.SimpleHttpClient#execute(org.apache.http.client.methods.HttpUriRequest, boolean)
     */
    @Override
    public SimpleHttpResponse execute(HttpUriRequest request, boolean check) {

        log.debug(request.getMethod() + " " + request.getURI());

        // Set after any caller-supplied headers, so it overrides a Connection header passed
        // through get, post or put; each request asks for the connection to close once the reply
        // is done.
        request.setHeader("Connection", "close");

        try {
            log.info(request.getMethod() + " " + request.getURI());
            // The reply is wrapped with the request's URI so that its toString, logged on the next
            // line, shows where it came from.
            SimpleHttpResponse response = new SimpleHttpResponseImpl(this.client.execute(request), request.getURI());
            log.info("Http response " + response);
            // With check false, error statuses come back as ordinary responses and the caller must
            // inspect getStatusCode itself.
            if (check) {
                checkStatus(response);
            }

            return response;
        } catch (IOException e) {
            // An IOException from sending or reading is rethrown as DeviceCloudClientException
            // with the cause kept.
            throw new DeviceCloudClientException("Problem executing HTTP request", e);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.pelviza.client.SimpleHttpClient#get(java.net.URI)
     */
    @Override
    public SimpleHttpResponse get(URI uri) {
        return execute(new HttpGet(uri));
    }

    /*
     * (non-Javadoc)
     * @see com.pelviza.client.SimpleHttpClient#get(java.net.URI, org.apache.http.Header)
     */
    @Override
    public SimpleHttpResponse get(URI uri, Header... headers) {

        HttpGet get = new HttpGet(uri);
        // setHeaders replaces any headers already on the request with the given array; execute
        // still adds the Connection header afterwards.
        get.setHeaders(headers);
        return execute(get);
    }

    /*
     * (non-Javadoc)
     * @see com.pelviza.client.SimpleHttpClient#post(java.net.URI, java.lang.String)
     */
    @Override
    public SimpleHttpResponse post(URI uri, String content) {
        HttpPost post = new HttpPost(uri);

        try {
            // No charset is given, so StringEntity applies the library's default charset and
            // content type to the body.
            post.setEntity(new StringEntity(content));
        } catch (UnsupportedEncodingException e) {
            throw new DeviceCloudClientException("Problem with HTTP Post");
        }
        return execute(post);
    }

    /*
     * (non-Javadoc)
     * @see com.pelviza.client.SimpleHttpClient#post(java.net.URI, org.apache.http.HttpEntity, org.apache.http.Header)
     */
    @Override
    public SimpleHttpResponse post(URI uri, HttpEntity content, Header... headers) {
        HttpPost post = new HttpPost(uri);
        post.setEntity(content);
        post.setHeaders(headers);

        return execute(post);
    }

    /*
     * (non-Javadoc)
     * @see com.pelviza.client.SimpleHttpClient#put(java.net.URI, java.lang.String)
     */
    @Override
    public SimpleHttpResponse put(URI uri, String content) {
        HttpPut put = new HttpPut(uri);

        try {
            put.setEntity(new StringEntity(content));
        } catch (UnsupportedEncodingException e) {
            throw new DeviceCloudClientException("Problem with HTTP Put");
        }
        return execute(put);
    }

    /*
     * (non-Javadoc)
     * @see com.pelviza.client.SimpleHttpClient#put(java.net.URI, java.lang.String, java.lang.String)
     */
    @Override
    public SimpleHttpResponse put(URI uri, String content, String contentType) {
        HttpPut put = new HttpPut(uri);

        try {
            put.setEntity(new StringEntity(content));
            // The caller's contentType is set as an explicit request header, while the body is
            // still encoded by StringEntity's default.
            put.setHeader("Content-Type", contentType);
        } catch (UnsupportedEncodingException e) {
            throw new DeviceCloudClientException("Problem with HTTP Put");
        }
        return execute(put);
    }

    /*
     * (non-Javadoc)
     * @see com.pelviza.client.SimpleHttpClient#put(java.net.URI, java.lang.String, org.apache.http.Header)
     */
    @Override
    public SimpleHttpResponse put(URI uri, String content, Header... headers) {
        HttpPut put = new HttpPut(uri);

        try {
            put.setEntity(new StringEntity(content));
            put.setHeaders(headers);
        } catch (UnsupportedEncodingException e) {
            throw new DeviceCloudClientException("Problem with HTTP Put");
        }
        return execute(put);
    }

    /*
     * (non-Javadoc)
     * @see com.pelviza.client.SimpleHttpClient#delete(java.net.URI)
     */
    @Override
    public SimpleHttpResponse delete(URI uri) {
        // DELETE carries no body; its status is checked like the others.
        return execute(new HttpDelete(uri));
    }

    /*
     * (non-Javadoc)
     * @see com.pelviza.client.SimpleHttpClient#shutdown()
     */
    @Override
    public void shutdown() {
        // close all connections
        this.client.getConnectionManager().shutdown();
    }

    /**
     * Checks the status of an HTTP response and throws a
     * BadStatusException exception if the status is greater than 300
     *
     * @param response the response to check
     */
    private void checkStatus(SimpleHttpResponse response) {
        try {
            int status = response.getStatusCode();
            // Only statuses above 300 fail: 300 itself and every 1xx and 2xx reply pass through
            // unchanged.
            if (status > 300) {
                // A missing entity is replaced by an empty one so the steps below run the same
                // way; buffering keeps a repeatable copy, so the entity passed to the exception
                // can be read again after part of it is read here.
                HttpEntity entity = new BufferedHttpEntity(response.getEntity() != null
                        ? response.getEntity() : new ByteArrayEntity(new byte[0]));
                long len = entity.getContentLength(); // the entity is buffered, so its length is known
                // Caps the text put into the message at 2048 bytes: a 5000-byte error page gives
                // 2048, a 120-byte one gives all 120, an empty body gives 0.
                int bytesToRead = (int) Math.min(len, 2048);
                byte[] contents = new byte[bytesToRead];
                ByteStreams.readFully(entity.getContent(), contents);
                // Decoded with the platform default charset.
                String contentsStr = new String(contents);

                StringBuilder errorMsgBuilder = new StringBuilder();
                errorMsgBuilder.append("A status of " + status + " was received by the server. Response Content:\n");
                errorMsgBuilder.append(contentsStr);

                // The full buffered entity travels with the status, so a handler is not limited to
                // the truncated text in the message.
                throw new BadStatusException(errorMsgBuilder.toString(), status, entity);
            }
        } catch (IOException e) {
            // If buffering or reading the body fails, a DeviceCloudClientException is thrown in
            // place of the BadStatusException.
            throw new DeviceCloudClientException("Problem reading content from HTTP response", e);
        }
    }

}

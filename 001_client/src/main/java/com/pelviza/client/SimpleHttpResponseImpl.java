package com.pelviza.client;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * A simple base class implementation of {@link SimpleHttpResponse}. In addition to the minimal
 *  interface definition, this implementation provides basic functionality for
 *  an HTTP response handler. This includes the ability to establish from where
*  the response came by including the {@link java.net.URI} that generated the
*  response in the constructor.
 */

public class SimpleHttpResponseImpl implements SimpleHttpResponse {

    private final HttpResponse response;
    private final URI uri;

    /**
      Create a new instance of an HTTP response wrapper
     *
     * @param response the HTTP response relating to the HTTP request
     */
    public SimpleHttpResponseImpl(HttpResponse response) {
        this.response = response;
        // With this constructor, getURI() returns null and toString() prints "null" in place of
        // the URI.
        this.uri = null;
    }

    /**
      Create a new instance of an HTTP response wrapper
     *
     * @param uri the URI requested with the original HTTP request
     * @param response the HTTP response relating to the HTTP request
     */
    public SimpleHttpResponseImpl(HttpResponse response, URI uri) {
        this.response = response;
        this.uri = uri;
    }

    @Override
    public InputStream getContent() {
        try {
            HttpEntity entity = response.getEntity();
            if (entity == null) {
                return null;
            }
            return entity.getContent();
        } catch (IOException e) {
            // Wraps the checked IOException in the unchecked client exception, with the cause
            // kept.
            throw new DeviceCloudClientException("Could not create input stream", e);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.pelviza.client.SimpleHttpResponse#getContentAsString()
     */
    @Override
    public String getContentAsString() {
        try {
            // Reads the whole entity into a String. Once read, a streamed entity cannot be read a
            // second time.
            HttpEntity entity = getEntity();
            if (entity == null) {
                return null;
            }
            return EntityUtils.toString(entity);
        } catch (IOException e) {
            throw new DeviceCloudClientException("Could not create input stream", e);
        }
    }

    @Override
    public HttpEntity getEntity() {
        return response.getEntity();
    }

    @Override
    public HttpResponse getHttpResponse() {
        return response;
    }

    @Override
    public int getStatusCode() {
        return response.getStatusLine().getStatusCode();
    }

    @Override
    public URI getURI() {
        return uri;
    }

    @Override
    public String toString() {
        return uri + " -> " + response.getStatusLine();
    }

}

package com.pelviza.client;

import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 *  A simple wrapper around {@link org.apache.http.HttpResponse} that allows
 *  for easy extraction of the content on the response. In addition, this
*  interface provides a method for retrieving the {@link java.net.URI}
*  that generated the response.
 */

public interface SimpleHttpResponse {

    /**
     * Retrieves the content from the response as an {@link java.io.InputStream}. If there is no
     * {@link org.apache.http.HttpEntity},
     * then this method will return null. The caller is responsible for calling
     * {@link java.io.InputStream#close()} when they are done.
     *
     * @return inputstream containing response.
     */
    public InputStream getContent();

    /**
     * Retrieves the content from the response as a String (if any).
     *
     * @return string from response.
     */
    public String getContentAsString();

    /**
     * Gets the entity from the response.
     *
     * @return entity attached to response.
     */
    public HttpEntity getEntity();

    /**
     * Gets the original {@link HttpResponse}.
     *
     * @return HTTP response.
     */
    public HttpResponse getHttpResponse();

    /**
     * Gets the status code from the response.
     *
     * @return status code.
     */
    public int getStatusCode();

    /**
     * Gets the original URI that generated this response.
     *
     * @return URI that generated the response.
     */
    public URI getURI();
}

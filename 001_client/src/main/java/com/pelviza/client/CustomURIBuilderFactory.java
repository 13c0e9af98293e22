package com.pelviza.client;

import java.net.URI;

/**
 * Hands out a new {@link CustomURIBuilder} on the base URI of one web service for each request.
 */
public class CustomURIBuilderFactory {

    private final URI baseURI;

    public CustomURIBuilderFactory(URI baseURI) {
        this.baseURI = baseURI;
    }

    public CustomURIBuilder newBuilder() {
        return new CustomURIBuilder(baseURI);
    }
}

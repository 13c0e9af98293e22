/*
 * Builds per-resource Web Service base URIs from the server root URI and wraps each in a
 * CustomURIBuilderFactory.
 */
package com.pelviza.client;

import java.net.URI;
import java.net.URISyntaxException;

public class UriUtils {

    /**
     * Result is root + /ws/ + wsName + /, so a root already ending in / gives a double slash; bad
     * syntax becomes an unchecked RuntimeException.
     */
    public static CustomURIBuilderFactory getWsUriBuilderFactory(URI devCloudURI, String wsName) {
        StringBuilder b = new StringBuilder(devCloudURI.toString());
        b.append("/ws/");
        b.append(wsName);
        b.append("/");

        URI resourceURI;
        try {
            resourceURI = new URI(b.toString());
        } catch (URISyntaxException e) {
            throw new RuntimeException("Invalid URI", e);
        }

        return new CustomURIBuilderFactory(resourceURI);
    }

    /**
     * Same as above with the version placed first: root/ws/<wsVersion>/<wsName>/.
     */
    public static CustomURIBuilderFactory getWsUri(URI devCloudURI, String wsName, String wsVersion) {
        StringBuilder b = new StringBuilder(devCloudURI.toString());
        b.append("/ws/");
        b.append(wsVersion);
        b.append("/");
        b.append(wsName);
        b.append("/");

        URI resourceURI;
        try {
            resourceURI = new URI(b.toString());
        } catch (URISyntaxException e) {
            throw new RuntimeException("Invalid URI", e);
        }

        return new CustomURIBuilderFactory(resourceURI);
    }
}

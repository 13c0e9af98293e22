package com.pelviza.client;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.apache.http.client.utils.URIBuilder;

/**
 * A {@link URIBuilder} that appends path segments to its base URI and builds without a checked
 * exception. Methods it does not override return the plain {@link URIBuilder}.
 */
public class CustomURIBuilder extends URIBuilder {

    public CustomURIBuilder(URI uri) {
        super(uri);
    }

    /**
     * Appends the given text to the path; a slash at the end of the path and one at the start of
     * the text are joined into one.
     */
    public CustomURIBuilder appendToPath(String path) {
        String current = getPath() == null ? "" : getPath();
        if (current.endsWith("/") && path.startsWith("/"))
            path = path.substring(1);
        setPath(current + path);
        return this;
    }

    @Override
    public CustomURIBuilder setParameter(String param, String value) {
        super.setParameter(param, value);
        return this;
    }

    /**
     * Sets one query parameter for each entry of the map.
     */
    public CustomURIBuilder setParameters(Map<String, String> parameters) {
        for (Map.Entry<String, String> parameter : parameters.entrySet())
            setParameter(parameter.getKey(), parameter.getValue());
        return this;
    }

    @Override
    public URI build() {
        try {
            return super.build();
        } catch (URISyntaxException e) {
            throw new DeviceCloudClientException("Invalid URI", e);
        }
    }
}

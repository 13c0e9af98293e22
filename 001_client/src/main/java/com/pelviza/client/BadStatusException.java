/*
 * Carries a failed HTTP status and its response entity alongside the message, so a catcher can
 * inspect both. getEntityAsString reads the entity once and caches the text. toString either fills
 * that cache or stores a failure note in it.
 */
package com.pelviza.client;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class BadStatusException extends DeviceCloudClientException {

    private static final long serialVersionUID = -2483832253566892504L;
    private final int statusCode;
    /**
     * Transient, so it is not serialized and is null after deserialization.
     */
    private final transient HttpEntity contentEntity;
    /**
     * Cache for getEntityAsString; null means the entity has not been read yet.
     */
    private String contentEntityString = null;
    
    public BadStatusException(String message, int statusCode, HttpEntity contentEntity) {
        super(message);
        this.statusCode = statusCode;
        this.contentEntity = contentEntity;
    }
    
    public BadStatusException(String message, int statusCode, HttpEntity contentEntity, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
        this.contentEntity = contentEntity;
    }

    /**
     * @return the statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @return the contentEntity
     */
    public HttpEntity getContentEntity() {
        return contentEntity;
    }
    
    public String getEntityAsString() throws IOException {
        if (contentEntityString != null) {
            return contentEntityString;
        }
        // Reading consumes the entity, so the cached text is what repeat calls get. The charset
        // comes from the entity's content type, or ISO-8859-1 if none is given.
        contentEntityString = EntityUtils.toString(contentEntity);
        return contentEntityString;
    }

    @Override
    public String toString() {
        try {
            getEntityAsString();
        } catch (Exception e) {
            // The failure note goes into the cache, so later getEntityAsString calls return it
            // instead of reading again.
            contentEntityString = "Failed building string: " + e;
        }
        return "BadStatusException [message=" + getMessage() + ", statusCode=" + statusCode + ", contentEntity=" + contentEntityString + "]";
    }
}

/*
 * Plain holder of one event: a text id, the customer it belongs to, its type and its timestamp.
 * The timestamp stays the string received and is never parsed into a date type, so ordering or
 * comparing times is left to callers.
 */
package com.pelviza.client.resource;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One event of the events web service inventory. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventsResource {

    /**
     * A text id, unlike the Integer ids of the alert classes.
     */
    private String id;
    private Integer customer_id;
    private String type;
    private String timestamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(Integer customer_id) {
        this.customer_id = customer_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}

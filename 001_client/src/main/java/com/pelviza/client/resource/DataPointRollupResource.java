package com.pelviza.client.resource;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One rollup interval of a stream: the interval's timestamp and the value the rollup method
 * computed for it. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataPointRollupResource {

    private String timestamp;
    private Double value;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }
}

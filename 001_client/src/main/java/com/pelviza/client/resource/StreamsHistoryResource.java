/*
 * Holds one data point of a stream. Its ignore-unknown rule is a codehaus (Jackson 1) annotation,
 * which only a codehaus mapper reads, so a newer fasterxml mapper does not apply it.
 */
package com.pelviza.client.resource;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One entry of a stream's history (a data point) as the streams web service reads and writes it.
 * Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StreamsHistoryResource {

    private String id;
    private String stream_id;
    /**
     * Both timestamps are kept as the strings that were sent, with no parsing. The value is also a
     * plain string.
     */
    private String timestamp;
    private String server_timestamp;
    private String value;
    /**
     * The quality field is a boxed Integer, so a point without one keeps null instead of 0.
     */
    private Integer quality;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getServer_timestamp() {
        return server_timestamp;
    }

    public void setServer_timestamp(String server_timestamp) {
        this.server_timestamp = server_timestamp;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getQuality() {
        return quality;
    }

    public void setQuality(Integer quality) {
        this.quality = quality;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

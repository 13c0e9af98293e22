package com.pelviza.client.resource;

/**
 * The resource data transfer object for one data point of a data stream.
 */
public class DataPointResource {

    private String streamId;
    /**
     * The value as text; encoding tells how to read it, e.g. "string" or "double".
     */
    private String data;
    private String encoding;
    /**
     * Milliseconds since the epoch; null leaves the time to the server.
     */
    private Long timestamp;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}

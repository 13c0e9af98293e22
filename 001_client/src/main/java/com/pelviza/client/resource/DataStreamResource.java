package com.pelviza.client.resource;

import java.util.List;

/**
 * The resource data transfer object for a data stream, keyed by its stream id (a path such as
 * "sample/stream/id").
 */
public class DataStreamResource {

    private String streamId;
    private Integer cstId;
    /**
     * Ids of the devices that this stream's data points are also forwarded to.
     */
    private List<String> forwardTo;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public Integer getCstId() {
        return cstId;
    }

    public void setCstId(Integer cstId) {
        this.cstId = cstId;
    }

    public List<String> getForwardTo() {
        return forwardTo;
    }

    public void setForwardTo(List<String> forwardTo) {
        this.forwardTo = forwardTo;
    }
}

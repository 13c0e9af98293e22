/*
 * Holds one past value of a channel. The key class holds a two-part key: cstId and a Long row
 * number. The device, instance and channel names are separate fields beside it, followed by the
 * value, its units and its update time. Unlike the latest-value class, the channel's names sit
 * outside the key. Many rows can share one channel and differ only by row number. The key's
 * toString joins its two parts with a slash.
 */
package com.pelviza.client.resource;

import org.joda.time.DateTime;

/**
 * The resource data transfer object for one past value of one channel of a DIA instance on a
 * device.
 */
public class DiaChannelDataHistoryFullResource {

    /**
     * Only this key identifies the row; changing the three name fields does not change where the
     * row is read.
     */
    private DiaChannelDataHistoryFullID id;
    private String devConnectwareId;
    private String ddInstanceName;
    private String dcChannelName;
    private String dcdhStringValue;
    private String dcdhUnits;
    private DateTime dcdhUpdateTime;

    public DiaChannelDataHistoryFullID getId() {
        return id;
    }

    public void setId(DiaChannelDataHistoryFullID id) {
        this.id = id;
    }

    public String getDevConnectwareId() {
        return devConnectwareId;
    }

    public void setDevConnectwareId(String devConnectwareId) {
        this.devConnectwareId = devConnectwareId;
    }

    public String getDdInstanceName() {
        return ddInstanceName;
    }

    public void setDdInstanceName(String ddInstanceName) {
        this.ddInstanceName = ddInstanceName;
    }

    public String getDcChannelName() {
        return dcChannelName;
    }

    public void setDcChannelName(String dcChannelName) {
        this.dcChannelName = dcChannelName;
    }

    public String getDcdhStringValue() {
        return dcdhStringValue;
    }

    public void setDcdhStringValue(String dcdhStringValue) {
        this.dcdhStringValue = dcdhStringValue;
    }

    public String getDcdhUnits() {
        return dcdhUnits;
    }

    public void setDcdhUnits(String dcdhUnits) {
        this.dcdhUnits = dcdhUnits;
    }

    public DateTime getDcdhUpdateTime() {
        return dcdhUpdateTime;
    }

    public void setDcdhUpdateTime(DateTime dcdhUpdateTime) {
        this.dcdhUpdateTime = dcdhUpdateTime;
    }

    /**
     * Key of one history row: customer and row number. toString gives the path segment the web
     * service reads the row at: customer/row.
     */
    public static class DiaChannelDataHistoryFullID {
        private Integer cstId;
        private Long dcdhId;

        /**
         * Leaves both parts null, so toString then gives "null/null".
         */
        public DiaChannelDataHistoryFullID() {
        }

        public DiaChannelDataHistoryFullID(Integer cstId, Long dcdhId) {
            this.cstId = cstId;
            this.dcdhId = dcdhId;
        }

        public Integer getCstId() {
            return cstId;
        }

        public Long getDcdhId() {
            return dcdhId;
        }

        @Override
        public String toString() {
            // Example: cstId 42 and dcdhId 1001 give "42/1001", as both numbers print in plain
            // decimal form.
            return cstId + "/" + dcdhId;
        }
    }
}

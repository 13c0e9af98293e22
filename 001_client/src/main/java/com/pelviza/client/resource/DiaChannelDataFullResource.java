/*
 * Holds the latest value of one channel: a three-part key, the value as text with its units, and
 * the Joda DateTime it was last updated. The key class joins its parts into a slash-separated path
 * through toString, so the same object both identifies the row and names where it is read. The
 * outer fields all have setters, but the key's parts can only be set through its constructor.
 */
package com.pelviza.client.resource;

import org.joda.time.DateTime;

/**
 * The resource data transfer object for the latest value of one channel of a DIA instance on a
 * device.
 */
public class DiaChannelDataFullResource {

    private DiaChannelDataFullID id;
    private Integer cstId;
    /**
     * Kept as text whatever the channel's type; dcdUnits gives its unit.
     */
    private String dcdStringValue;
    private String dcdUnits;
    private DateTime dcdUpdateTime;

    public DiaChannelDataFullID getId() {
        return id;
    }

    public void setId(DiaChannelDataFullID id) {
        this.id = id;
    }

    public Integer getCstId() {
        return cstId;
    }

    public void setCstId(Integer cstId) {
        this.cstId = cstId;
    }

    public String getDcdStringValue() {
        return dcdStringValue;
    }

    public void setDcdStringValue(String dcdStringValue) {
        this.dcdStringValue = dcdStringValue;
    }

    public String getDcdUnits() {
        return dcdUnits;
    }

    public void setDcdUnits(String dcdUnits) {
        this.dcdUnits = dcdUnits;
    }

    public DateTime getDcdUpdateTime() {
        return dcdUpdateTime;
    }

    public void setDcdUpdateTime(DateTime dcdUpdateTime) {
        this.dcdUpdateTime = dcdUpdateTime;
    }

    /**
     * Key parts: device, DIA instance name and channel name. toString gives the path the web
     * service reads one channel at: device/instance/channel.
     */
    public static class DiaChannelDataFullID {
        private String devConnectwareId;
        private String ddInstanceName;
        private String dcChannelName;

        /**
         * Leaves all three parts null, so toString then gives "null/null/null".
         */
        public DiaChannelDataFullID() {
        }

        public DiaChannelDataFullID(String devConnectwareId, String ddInstanceName, String dcChannelName) {
            this.devConnectwareId = devConnectwareId;
            this.ddInstanceName = ddInstanceName;
            this.dcChannelName = dcChannelName;
        }

        public String getDevConnectwareId() {
            return devConnectwareId;
        }

        public String getDdInstanceName() {
            return ddInstanceName;
        }

        public String getDcChannelName() {
            return dcChannelName;
        }

        @Override
        public String toString() {
            // Example: parts "dev1", "inst" and "ch" give "dev1/inst/ch"; a part that holds a
            // slash adds an extra path level.
            return devConnectwareId + "/" + ddInstanceName + "/" + dcChannelName;
        }
    }
}

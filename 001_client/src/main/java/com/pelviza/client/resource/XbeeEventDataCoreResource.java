/*
 * Carries one event record as a mutable bean. An XbeeEventDataCoreID holds the six-part key, and
 * the outer fields hold descriptive columns, a command id, a text payload, start and end times, an
 * active flag and an update time. The outer fields have plain getters and setters with no checks
 * between them. Nothing here requires xedStartTime to precede xedEndTime or ties xedActive to
 * either time.
 */
package com.pelviza.client.resource;

import org.joda.time.DateTime;

/**
 * The resource data transfer object for event data.
 * 
 */
public class XbeeEventDataCoreResource {

    private XbeeEventDataCoreID id;
    private Integer cstId;
    private String devConnectwareId;
    private Integer xpParentAddr;
    private Integer xeProfileId;
    private Integer xeDeviceId;
    private Integer xeDeviceVersion;
    /**
     * A primitive long, unlike the wrapper fields around it. It cannot be null and reads as 0 when
     * never set, so an unset command id cannot be told apart from a real 0.
     */
    private long xedCommandId;
    /**
     * Held as a String here, whereas XbeeEventDataHistoryCoreResource holds the same field as a
     * java.sql.Clob.
     */
    private String xedPayload;
    private DateTime xedStartTime;
    private DateTime xedEndTime;
    private Boolean xedActive;
    private DateTime xedUpdateTime;

    public XbeeEventDataCoreID getId() {
        return id;
    }

    public void setId(XbeeEventDataCoreID id) {
        this.id = id;
    }

    public Integer getCstId() {
        return cstId;
    }

    public void setCstId(Integer cstId) {
        this.cstId = cstId;
    }

    public String getDevConnectwareId() {
        return devConnectwareId;
    }

    public void setDevConnectwareId(String devConnectwareId) {
        this.devConnectwareId = devConnectwareId;
    }

    public Integer getXpParentAddr() {
        return xpParentAddr;
    }

    public void setXpParentAddr(Integer xpParentAddr) {
        this.xpParentAddr = xpParentAddr;
    }

    public Integer getXeProfileId() {
        return xeProfileId;
    }

    public void setXeProfileId(Integer xeProfileId) {
        this.xeProfileId = xeProfileId;
    }

    public Integer getXeDeviceId() {
        return xeDeviceId;
    }

    public void setXeDeviceId(Integer xeDeviceId) {
        this.xeDeviceId = xeDeviceId;
    }

    public Integer getXeDeviceVersion() {
        return xeDeviceVersion;
    }

    public void setXeDeviceVersion(Integer xeDeviceVersion) {
        this.xeDeviceVersion = xeDeviceVersion;
    }

    public long getXedCommandId() {
        return xedCommandId;
    }

    public void setXedCommandId(long xedCommandId) {
        this.xedCommandId = xedCommandId;
    }

    public String getXedPayload() {
        return xedPayload;
    }

    public void setXedPayload(String xedPayload) {
        this.xedPayload = xedPayload;
    }

    public DateTime getXedStartTime() {
        return xedStartTime;
    }

    public void setXedStartTime(DateTime xedStartTime) {
        this.xedStartTime = xedStartTime;
    }

    public DateTime getXedEndTime() {
        return xedEndTime;
    }

    public void setXedEndTime(DateTime xedEndTime) {
        this.xedEndTime = xedEndTime;
    }

    public Boolean getXedActive() {
        return xedActive;
    }

    public void setXedActive(Boolean xedActive) {
        this.xedActive = xedActive;
    }

    public DateTime getXedUpdateTime() {
        return xedUpdateTime;
    }

    public void setXedUpdateTime(DateTime xedUpdateTime) {
        this.xedUpdateTime = xedUpdateTime;
    }

    /**
     * Key class with only the implicit no-argument constructor and getters. An instance built in
     * plain Java has a null xpExtAddr and zero in every numeric part. Any other values must be
     * written to the private fields directly, for example by a reflection-based deserializer.
     */
    public static class XbeeEventDataCoreID {
        private String xpExtAddr;
        private int xeEndpointId;
        private short xcClusterType;
        private int xcClusterId;
        private int xedEventId;
        /**
         * Sixth key part, absent from the attribute key. Being a long, it can hold values beyond
         * the int range of xedEventId, such as 3000000000.
         */
        private long xedhId;

        public String getXpExtAddr() {
            return xpExtAddr;
        }

        public int getXeEndpointId() {
            return xeEndpointId;
        }

        public short getXcClusterType() {
            return xcClusterType;
        }

        public int getXcClusterId() {
            return xcClusterId;
        }

        public int getXedEventId() {
            return xedEventId;
        }

        public long getXedhId() {
            return xedhId;
        }
    }
}

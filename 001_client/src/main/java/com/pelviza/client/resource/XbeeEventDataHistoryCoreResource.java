/*
 * Carries one historical event record as a mutable bean, with the same fields and key shape as
 * XbeeEventDataCoreResource but its own key class. The payload differs: it is a java.sql.Clob,
 * read through the JDBC Clob API (for example getSubString or getCharacterStream) rather than used
 * as a String. The outer fields have plain getters and setters with no validation.
 */
package com.pelviza.client.resource;

import java.sql.Clob;

import org.joda.time.DateTime;

/**
 * The resource data transfer object for event data history.
 * 
 * 
 */
public class XbeeEventDataHistoryCoreResource {

    /**
     * Null until setId is called. XbeeEventDataHistoryCoreID is a separate type from
     * XbeeEventDataCoreID, so a key from one resource cannot be passed to the other's setId even
     * though their fields match.
     */
    private XbeeEventDataHistoryCoreID id;
    private Integer cstId;
    private String devConnectwareId;
    private Integer xpParentAddr;
    private Integer xeProfileId;
    private Integer xeDeviceId;
    private Integer xeDeviceVersion;
    /**
     * A primitive long that reads as 0 when never set, so unlike the wrapper fields it can never
     * signal absence with null.
     */
    private long xedCommandId;
    /**
     * Clob reading methods declare SQLException, so code turning this payload into text must
     * handle that checked exception. The getter returns the stored Clob object itself.
     */
    private Clob xedPayload;
    private DateTime xedStartTime;
    private DateTime xedEndTime;
    private Boolean xedActive;
    private DateTime xedUpdateTime;

    public XbeeEventDataHistoryCoreID getId() {
        return id;
    }

    public void setId(XbeeEventDataHistoryCoreID id) {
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

    public Clob getXedPayload() {
        return xedPayload;
    }

    public void setXedPayload(Clob xedPayload) {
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
     * Key class with only the implicit no-argument constructor and getters. Built in plain Java,
     * it has a null xpExtAddr and zero in every numeric part, so real values must be written to
     * the private fields directly.
     */
    public static class XbeeEventDataHistoryCoreID {
        private String xpExtAddr;
        private int xeEndpointId;
        private short xcClusterType;
        private int xcClusterId;
        private int xedEventId;
        /**
         * A long part of the key, so it can exceed the int range of xedEventId. It defaults to 0
         * when the field is never written.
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

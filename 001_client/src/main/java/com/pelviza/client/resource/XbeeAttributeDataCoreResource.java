/*
 * Carries one attribute reading as a mutable bean. An XbeeAttributeDataCoreID holds the five-part
 * key, and the outer fields hold the descriptive columns and the value. The value has five
 * separate nullable slots, one per Java type (String, Long, Double, Boolean and Joda DateTime),
 * beside the Integer xaAttributeType. No code here sets or checks which slot is filled. Each outer
 * field has a plain getter and setter with no validation, so any of them may be null.
 */
package com.pelviza.client.resource;

import org.joda.time.DateTime;

/**
 * The resource data transfer object for attribute data.
 * 
 */
public class XbeeAttributeDataCoreResource {

    /**
     * Null until setId is called. The key parts live only inside this object and are not repeated
     * among the outer fields.
     */
    private XbeeAttributeDataCoreID id;
    private Integer cstId;
    private String devConnectwareId;
    private Integer xpParentAddr;
    private Integer xeProfileId;
    private Integer xeDeviceId;
    private Integer xeDeviceVersion;
    /**
     * Stored apart from the value slots below, so nothing stops a caller from setting a type here
     * while filling a different slot, or several slots at once.
     */
    private Integer xaAttributeType;
    private String xadAttributeStringValue;
    /**
     * Although the name says integer, the slot is a Long and holds 64-bit values. A reading of
     * 3000000000 fits here but would overflow an Integer.
     */
    private Long xadAttributeIntegerValue;
    private Double xadAttributeFloatValue;
    private Boolean xadAttributeBooleanValue;
    /**
     * Both this field and xadUpdateTime are Joda DateTime values. They are unaffected by the ISO
     * 8601 converter that XbeeCoreResource registers, because that converter handles
     * java.util.Date.
     */
    private DateTime xadAttributeDateValue;
    private DateTime xadUpdateTime;

    public XbeeAttributeDataCoreID getId() {
        return id;
    }

    public void setId(XbeeAttributeDataCoreID id) {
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

    public Integer getXaAttributeType() {
        return xaAttributeType;
    }

    public void setXaAttributeType(Integer xaAttributeType) {
        this.xaAttributeType = xaAttributeType;
    }

    public String getXadAttributeStringValue() {
        return xadAttributeStringValue;
    }

    public void setXadAttributeStringValue(String xadAttributeStringValue) {
        this.xadAttributeStringValue = xadAttributeStringValue;
    }

    public Long getXadAttributeIntegerValue() {
        return xadAttributeIntegerValue;
    }

    public void setXadAttributeIntegerValue(Long xadAttributeIntegerValue) {
        this.xadAttributeIntegerValue = xadAttributeIntegerValue;
    }

    public Double getXadAttributeFloatValue() {
        return xadAttributeFloatValue;
    }

    public void setXadAttributeFloatValue(Double xadAttributeFloatValue) {
        this.xadAttributeFloatValue = xadAttributeFloatValue;
    }

    public Boolean getXadAttributeBooleanValue() {
        return xadAttributeBooleanValue;
    }

    public void setXadAttributeBooleanValue(Boolean xadAttributeBooleanValue) {
        this.xadAttributeBooleanValue = xadAttributeBooleanValue;
    }

    public DateTime getXadAttributeDateValue() {
        return xadAttributeDateValue;
    }

    public void setXadAttributeDateValue(DateTime xadAttributeDateValue) {
        this.xadAttributeDateValue = xadAttributeDateValue;
    }

    public DateTime getXadUpdateTime() {
        return xadUpdateTime;
    }

    public void setXadUpdateTime(DateTime xadUpdateTime) {
        this.xadUpdateTime = xadUpdateTime;
    }

    /**
     * Composite key with no setters, so its values are fixed by a constructor. Changing a key
     * means building a new instance and passing it to setId.
     */
    public static class XbeeAttributeDataCoreID {
        private String xpExtAddr;
        private int xeEndpointId;
        /**
         * The cluster type is a short, so values above 32767 cannot be stored. A caller passing an
         * int variable must cast it explicitly, and 40000 would wrap to -25536.
         */
        private short xcClusterType;
        private int xcClusterId;
        private long xaAttributeId;

        /**
         * Stores the five parts exactly as given, so xpExtAddr may be null here, unlike with the
         * no-argument constructor.
         */
        public XbeeAttributeDataCoreID(String xpExtAddr, int xeEndpointId, short xcClusterType, int xcClusterId,
                long xaAttributeId) {
            this.xpExtAddr = xpExtAddr;
            this.xeEndpointId = xeEndpointId;
            this.xcClusterType = xcClusterType;
            this.xcClusterId = xcClusterId;
            this.xaAttributeId = xaAttributeId;
        }

        /**
         * Leaves all four numeric parts at zero and sets xpExtAddr to an empty string, so
         * getXpExtAddr on such an instance does not return null.
         */
        public XbeeAttributeDataCoreID() {
            this.xpExtAddr = "";
        }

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

        public long getXaAttributeId() {
            return xaAttributeId;
        }

    }
}

/*
 * Carries one device record as a mutable bean, with a plain getter and setter per field and no
 * validation. Numeric fields use wrapper types, so an unset field reads as null rather than zero.
 * Its timestamp is a java.util.Date, unlike the Joda DateTime used by the other resources shown.
 * The static alias method registers an ISO 8601 converter on a supplied XStream, so Date values
 * pass through that instance as ISO 8601 text.
 */
package com.pelviza.client.resource;

import com.pelviza.client.ConfigureXStream;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.extended.ISO8601DateConverter;

import java.util.Date;

/**
 * The resource data transfer object for devices.
 * 
 */
public class XbeeCoreResource {

    private String xpExtAddr;
    private String devConnectwareId;
    private Integer cstId;
    private Integer grpId;
    private Integer xpNetAddr;
    private Integer xpNodeType;
    private Integer xpParentAddr;
    private Integer xpProfileId;
    private Integer xpMfgId;
    private Integer xpDeviceType;
    private String xpNodeId;
    private Integer xpDiscoveryIndex;
    /**
     * The only 16-bit field here. A value such as 40000 is out of range and would wrap to -25536
     * if cast to short before being set.
     */
    private Short xpStatus;
    private String xmtModuleTypeDesc;
    private String xptProductTypeDesc;
    /**
     * java.util.Date is mutable, and both the getter and the setter hand over the same object. A
     * caller who changes the returned Date therefore changes this resource too.
     */
    private Date xpUpdateTime;
    private String xpUserMetaData;
    /**
     * Stored independently of grpId; nothing in this class keeps the path and the id consistent.
     */
    private String grpPath;

    public String getXpExtAddr() {
        return xpExtAddr;
    }

    public void setXpExtAddr(String xpExtAddr) {
        this.xpExtAddr = xpExtAddr;
    }

    public String getDevConnectwareId() {
        return devConnectwareId;
    }

    public void setDevConnectwareId(String devConnectwareId) {
        this.devConnectwareId = devConnectwareId;
    }

    public Integer getCstId() {
        return cstId;
    }

    public void setCstId(Integer cstId) {
        this.cstId = cstId;
    }

    public Integer getGrpId() {
        return grpId;
    }

    public void setGrpId(Integer grpId) {
        this.grpId = grpId;
    }

    public Integer getXpNetAddr() {
        return xpNetAddr;
    }

    public void setXpNetAddr(Integer xpNetAddr) {
        this.xpNetAddr = xpNetAddr;
    }

    public Integer getXpNodeType() {
        return xpNodeType;
    }

    public void setXpNodeType(Integer xpNodeType) {
        this.xpNodeType = xpNodeType;
    }

    public Integer getXpParentAddr() {
        return xpParentAddr;
    }

    public void setXpParentAddr(Integer xpParentAddr) {
        this.xpParentAddr = xpParentAddr;
    }

    public Integer getXpProfileId() {
        return xpProfileId;
    }

    public void setXpProfileId(Integer xpProfileId) {
        this.xpProfileId = xpProfileId;
    }

    public Integer getXpMfgId() {
        return xpMfgId;
    }

    public void setXpMfgId(Integer xpMfgId) {
        this.xpMfgId = xpMfgId;
    }

    public Integer getXpDeviceType() {
        return xpDeviceType;
    }

    public void setXpDeviceType(Integer xpDeviceType) {
        this.xpDeviceType = xpDeviceType;
    }

    public String getXpNodeId() {
        return xpNodeId;
    }

    public void setXpNodeId(String xpNodeId) {
        this.xpNodeId = xpNodeId;
    }

    public Integer getXpDiscoveryIndex() {
        return xpDiscoveryIndex;
    }

    public void setXpDiscoveryIndex(Integer xpDiscoveryIndex) {
        this.xpDiscoveryIndex = xpDiscoveryIndex;
    }

    public Short getXpStatus() {
        return xpStatus;
    }

    public void setXpStatus(Short xpStatus) {
        this.xpStatus = xpStatus;
    }

    public String getXmtModuleTypeDesc() {
        return xmtModuleTypeDesc;
    }

    public void setXmtModuleTypeDesc(String xmtModuleTypeDesc) {
        this.xmtModuleTypeDesc = xmtModuleTypeDesc;
    }

    public String getXptProductTypeDesc() {
        return xptProductTypeDesc;
    }

    public void setXptProductTypeDesc(String xptProductTypeDesc) {
        this.xptProductTypeDesc = xptProductTypeDesc;
    }

    public Date getXpUpdateTime() {
        return xpUpdateTime;
    }

    public void setXpUpdateTime(Date xpUpdateTime) {
        this.xpUpdateTime = xpUpdateTime;
    }

    public String getXpUserMetaData() {
        return xpUserMetaData;
    }

    public void setXpUserMetaData(String xpUserMetaData) {
        this.xpUserMetaData = xpUserMetaData;
    }

    public String getGrpPath() {
        return grpPath;
    }

    public void setGrpPath(String grpPath) {
        this.grpPath = grpPath;
    }

    /**
     * Marked with ConfigureXStream. It takes the XStream instance to configure rather than
     * creating one, so the registration affects whichever instance is passed in.
     */
    @ConfigureXStream
    public static void alias(XStream xstream) {
        // A registration applies to the whole XStream instance, so every java.util.Date it
        // handles, not only xpUpdateTime, uses this converter. A converter registered later at the
        // same priority is consulted first, so this one takes over from XStream's built-in Date
        // handling.
        xstream.registerConverter(new ISO8601DateConverter());
    }
}

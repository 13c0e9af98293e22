/*
 * Plain holder of one device's properties: devId is the numeric key, cstId an Integer beside it,
 * and the dp-prefixed fields hold the name, description and device type as text. No field is
 * checked or given a default, so any of them may be null when read.
 */
package com.pelviza.client.resource;

/**
 * The resource data transfer object for the properties of a device, keyed by the device's
 * numeric id.
 */
public class DevicePropertiesResource {

    /**
     * A numeric key, unlike the text device ids the DIA channel classes use.
     */
    private Integer devId;
    private Integer cstId;
    private String dpName;
    private String dpDescription;
    private String dpDeviceType;

    public Integer getDevId() {
        return devId;
    }

    public void setDevId(Integer devId) {
        this.devId = devId;
    }

    public Integer getCstId() {
        return cstId;
    }

    public void setCstId(Integer cstId) {
        this.cstId = cstId;
    }

    public String getDpName() {
        return dpName;
    }

    public void setDpName(String dpName) {
        this.dpName = dpName;
    }

    public String getDpDescription() {
        return dpDescription;
    }

    public void setDpDescription(String dpDescription) {
        this.dpDescription = dpDescription;
    }

    public String getDpDeviceType() {
        return dpDeviceType;
    }

    public void setDpDeviceType(String dpDeviceType) {
        this.dpDeviceType = dpDeviceType;
    }
}

package com.pelviza.client.device;

import com.pelviza.client.resource.DeviceCoreResource;
import com.pelviza.commons.DeviceID;
import com.pelviza.commons.MacAddress;

import java.util.Set;

import org.apache.commons.codec.binary.Hex;
import org.joda.time.DateTime;

/**
 * Represents a device provisioned in C2.
 * The device connectwareID is used in a string as defined by the DeviceID class.
 */
public class Device {

    /**
     * Every accessor reads or writes this resource directly, so a Device is a live view of it
     * rather than a copy of its fields.
     */
    private final DeviceCoreResource devCore;

    /**
     * Creates an empty Device object that can be populated with values
     * before being posted to C2.
     */
    public Device() {
        devCore = new DeviceCoreResource();
    }

    /**
     * Allows a resource to be set and manipulated via setter/getters.
     */
    public Device(DeviceCoreResource devCore) {
        // The given resource is kept as is, so later setters change the caller's resource too.
        this.devCore = devCore;
    }

    /**
     * Creates a Device object for the given deviceID.
     *
     * @param devID The device connectwareID as defined by the DeviceID class.
     */
    public Device(DeviceID devID) {
        devCore = new DeviceCoreResource(devID);
    }

    /**
     * Creates a Device object for the given MAC address.
     *
     * @param macAddr The device MAC address.
     */
    public Device(MacAddress macAddr) {
        devCore = new DeviceCoreResource(macAddr);
    }

    /**
     * Creates a Device object for the given provision ID.
     *
     * @param provisionId The device provision ID.
     */
    public Device(long provisionId) {
        devCore = new DeviceCoreResource(provisionId);
    }

    /**
     * Sets the connectwareID of the device.
     */
    public void setDeviceID(final DeviceID deviceID) {
        // Stored in the string form produced by DeviceID.toString, which getDeviceID parses back
        // with DeviceID.from.
        devCore.setDevConnectwareId(deviceID.toString());
    }

    /**
     * Returns the connectwareID of the device.
     *
     * @return The connectwareID of the device, or null if not set.
     */
    public DeviceID getDeviceID() {
        // Returns null rather than parsing when the resource has no connectware ID, so an unsaved
        // or ID-less device gives null instead of failing.
        String devIdString = devCore.getDevConnectwareId();
        if (devIdString != null) {
            return DeviceID.from(devIdString);
        } else return null;
    }

    /**
     * Null when the resource holds no MAC string; otherwise the string is parsed with
     * MacAddress.from.
     */
    public MacAddress getMacAddress() {
        String macString = devCore.getDevMac();
        if (macString != null) {
            return MacAddress.from(macString);
        } else return null;
    }

    public String getDeviceType() {
        return devCore.getDpDeviceType();
    }

    public void setDeviceType(final String deviceType) {
        devCore.setDpDeviceType(deviceType);
    }

    public String getDescription() {
        return devCore.getDpDescription();
    }

    public String getUserMetaData() {
        return devCore.getDpUserMetaData();
    }

    public void setUserMetaData(final String metaData) {
        devCore.setDpUserMetaData(metaData);
    }

    public Long getVendorId() {
        return devCore.getDvVendorId();
    }

    public void setVendorId(final Long vendorId) {
        devCore.setDvVendorId(vendorId);
    }

    public Double getLatitude() {
        return devCore.getDpMapLat();
    }

    public Double getLongitude() {
        return devCore.getDpMapLong();
    }

    public void setLatitude(final double latitude) {
        devCore.setDpMapLat(latitude);
    }

    public void setLongitude(final double longitude) {
        devCore.setDpMapLong(longitude);
    }

    public DateTime getLastConnectedTime() {
        return devCore.getDpLastConnectTime();
    }

    /**
     * A null status counts as not connected, and so does zero; any other value counts as
     * connected.
     */
    public boolean isConnected() {
        Short connStatus = devCore.getDpConnectionStatus();
        if (connStatus == null || connStatus.shortValue() == 0) {
            return false;
        } else return true;
    }

    public void setPassword(String password) {
        devCore.setDpCurrentConnectPw(password);
    }

    public void setAesKey(String hexValue) {
        devCore.setDpKey(hexValue);
    }

    /**
     * Given an AES key in byte format, set the devCore
     * resource's dpKey field to the hexadecimal string representation
     * of the key.
     */
    public void setAesKey(byte[] key) {
        // Hex.encodeHexString writes two lowercase hex characters per byte, so a 16-byte key
        // becomes a 32-character string.
        devCore.setDpKey(Hex.encodeHexString(key));
    }

    /**
     * Sets the dpUdpSmEnabled devCore resource field.
     *
     * @return This device.
     */
    public Device setSmUdpEnabled(Boolean smUdpEnabled) {
        this.devCore.setDpUdpSmEnabled(smUdpEnabled);
        return this;
    }

    /**
     * Assigns the device to the given group path.
     */
    public void assignToGroup(String groupPath) {
        // Writes the same field as setGroup.
        devCore.setGrpPath(groupPath);
    }

    /**
     * Gets the group path of the device.
     */
    public String getGroup() {
        return devCore.getGrpPath();
    }

    /**
     * Sets the group path of the device.
     */
    public void setGroup(String group) {
        devCore.setGrpPath(group);
    }

    /**
     * Sets the DpTags of the device resource.
     */
    public void setTags(String tags) {
        devCore.setDpTags(tags);
    }

    /**
     * Sets the DpAddTags of the device resource.
     */
    public void setAddTags(String add_tags) {
        // Only stores the string; tag parsing and merging are left to the receiver of the
        // resource.
        devCore.setDpAddTags(add_tags);
    }

    /**
     * Sets the DpRemoveTags of the device resource.
     */
    public void setRemoveTags(String remove_tags) {
        devCore.setDpRemoveTags(remove_tags);
    }

    /**
     * Adds a tag if it doesn't already exist.
     * Tags are primarily used to describe arbitrary groups of devices.
     */
    public void addTag(String tag) {
        // Parse, change and write back, so the stored string is always rebuilt in the leading and
        // trailing comma form of DeviceTags.
        DeviceTags tags = new DeviceTags(devCore.getDpTags());
        tags.addTag(tag);
        devCore.setDpTags(tags.toString());
    }

    /**
     * Checks if the given tag exists.
     */
    public boolean containsTag(String tag) {
        DeviceTags tags = new DeviceTags(devCore.getDpTags());
        return tags.containsTag(tag);
    }

    /**
     * Retrieves the tags of this device.
     * If this device has no tags, this will return
     * an empty set.
     */
    public Set<String> getTags() {
        // A new set is parsed on every call, so changes to the returned set never reach the
        // device.
        return new DeviceTags(devCore.getDpTags()).getSet();
    }

    /**
     * Removes a tag if it exists
     */
    public boolean removeTag(String tag) {
        // The tags are written back even when nothing was removed, which can still reformat the
        // stored string, for example "a,b" becomes ",a,b,".
        DeviceTags tags = new DeviceTags(devCore.getDpTags());
        boolean removed = tags.removeTag(tag);
        devCore.setDpTags(tags.toString());
        return removed;
    }

    public String getName() {
        return devCore.getDpName();
    }

    public void setName(final String name) {
        devCore.setDpName(name);
    }

    public Integer getNumFiredAlarms() {
        return this.devCore.getNumFiredAlarms();
    }

    public void setNumFiredAlarms(Integer numFiredAlarms) {
        this.devCore.setNumFiredAlarms(numFiredAlarms);
    }

    public void setDpSmBatteryOperated(Boolean dpSmBatteryOperated) {
        this.devCore.setDpSmBatteryOperated(dpSmBatteryOperated);
    }

    public void setDpSmPackAvailable(Boolean dpSmPackAvailable) {
        this.devCore.setDpSmPackAvailable(dpSmPackAvailable);
    }

    public void setDpSmCompressionAvailable(Boolean dpSmCompressionAvailable) {
        this.devCore.setDpSmCompressionAvailable(dpSmCompressionAvailable);
    }

    /**
     * @see {@link DeviceCoreResource#setCstId(int)}
     */
    public void setCstId(int cstId) {
        this.devCore.setCstId(cstId);
    }

    /**
     * Returns the underlying DeviceCoreResource object.
     */
    public DeviceCoreResource getDeviceCoreResource() {
        return devCore;
    }

    @Override
    public String toString() {
        // Shows the raw connectware ID string, which reads "null" when it is unset.
        return "Device[DeviceID=" + devCore.getDevConnectwareId() + "]";
    }
}

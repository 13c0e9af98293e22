/*
 * Immutable value holding one SCI error: a numeric id, the device it concerns and a description.
 * SciException wraps it, and SciReplyConverter.processSciError fills it from an error element.
 */
package com.pelviza.client.sci;

import com.pelviza.commons.DeviceID;

public class SciError {

    private final DeviceID deviceID;
    private final int id;
    private final String description;

    /**
     * Uses id -1 and no device, the same values SciException reports when it has no error
     * attached.
     */
    SciError(String description) {
        this(-1, null, description);
    }
    
    SciError(int id, DeviceID deviceID, String description) {
        this.id = id;
        this.description = description;
        this.deviceID = deviceID;
    }

    public DeviceID getDeviceID() {
        return deviceID;
    }

    public int getID() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SciError [deviceID=" + deviceID + ", id=" + id + ", description=" + description + "]";
    }
}

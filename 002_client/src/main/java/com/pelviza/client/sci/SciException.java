/*
 * Checked exception that may carry a SciError and exposes its fields. When no error is attached,
 * getID returns -1 and the device and description getters return null.
 */
package com.pelviza.client.sci;

import com.pelviza.commons.DeviceID;

/**
 * Exception for errors reported by SCI.
 */
public class SciException extends Exception {

    private static final long serialVersionUID = -5199640037646440439L;
    private final SciError error;
    
    /**
     * Message-only form, used when a reply holds no error element to describe.
     */
    SciException(String message) {
        this(message, null);
    }
    
    SciException(String message, SciError error) {
        super(message);
        this.error = error;
    }
    
    public int getID() {
        return (error != null) ? error.getID() : -1;
    }
    
    public DeviceID getDeviceID() {
        return (error != null) ? error.getDeviceID() : null;
    }
    
    public String getDescription() {
        return (error != null) ? error.getDescription() : null;
    }
    
    SciError getSciError() {
        return error;
    }
}

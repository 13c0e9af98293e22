/*
 * Wraps an error that a device returned, building the message from the SciError's device ID and
 * description and passing the error itself to SciException.
 */
package com.pelviza.client.sci;

import com.pelviza.commons.DeviceID;

/**
 * Thrown when a device returns an error for a request.
 */
public class DeviceErrorException extends SciException {
    private static final long serialVersionUID = 3535132702701200682L;

    DeviceErrorException(SciError error) {
        super(createMessage(error.getDeviceID(), error.getDescription()), error);
    }

    private static String createMessage(DeviceID deviceID, String description) {
        return "There was an error returned by device " + deviceID + " with the following message: " + description;
    }
}

/*
 * Reports a request that could not be sent to a device, building its message from the SciError's
 * device ID and description.
 */
package com.pelviza.client.sci;

public class DeliveryFailureException extends SciException {
    private static final long serialVersionUID = -4574967368773467549L;

    DeliveryFailureException(SciError error) {
        super(createMessage(error), error);
    }

    private static String createMessage(SciError error) {
        return "The request was unable to be sent to device " + error.getDeviceID() + " due to the following error: " + error.getDescription();
    }
}

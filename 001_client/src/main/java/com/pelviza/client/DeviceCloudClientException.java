/*
 * Unchecked exception this client throws for request, reading and closed-client failures;
 * BadStatusException extends it.
 */
package com.pelviza.client;

public class DeviceCloudClientException extends RuntimeException {

    private static final long serialVersionUID = 6996504083155076970L;
    
    public DeviceCloudClientException(String message) {
        super(message);
    }
    
    public DeviceCloudClientException(String message, Throwable cause) {
        super(message, cause);
    }
}

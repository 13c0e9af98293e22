/*
 * Result of one synchronous SCI request built by SciReplyConverter. It holds the converted
 * responses keyed by device id, an optional converted cloud-level error, and the number of errors
 * counted while parsing.
 */
package com.pelviza.client.sci;

import com.pelviza.commons.DeviceID;

import java.util.Collection;
import java.util.Map;

public class SciReply<T extends DeviceResponse> {

    private final Map<DeviceID, T> responses;
    private final T deviceCloudErrors;
    /**
     * Counts failed devices, plus one for a cloud-level error. It can be nonzero while the
     * response map is empty.
     */
    private final int errorCount;
    
    public SciReply(Map<DeviceID, T> responses, T deviceCloudErrors, int errorCount) {
        this.responses = responses;
        this.deviceCloudErrors = deviceCloudErrors;
        this.errorCount = errorCount;
    }
    
    public Collection<T> getDeviceResponses() {
        return responses.values();
    }
    
    /**
     * Returns the map passed to the constructor itself, not a copy.
     */
    public Map<DeviceID, T> getResponsesByDevice() {
        return responses;
    }
    
    public T getDeviceCloudErrors() {
        return deviceCloudErrors;
    }
    
    /**
     * Returns null for a device id that is not in the map. No exception is thrown here.
     */
    public T getDeviceResponse(DeviceID deviceID) throws DeliveryFailureException, DeviceErrorException {
        return responses.get(deviceID);
    }
    
    /**
     * Returns null when the map is empty. Otherwise "first" follows the map's iteration order,
     * which for the HashMap built by SciReplyConverter is in no particular order.
     */
    public T getFirstDeviceResponse() {
        if (responses.size() == 0) {
            return null;
        }
        
        DeviceID devID = responses.keySet().iterator().next();
        return responses.get(devID);
    }
    
    public int getErrorCount() {
        return errorCount;
    }

    @Override
    public String toString() {
        return "SciReply [responses=" + responses + ", deviceCloudErrors=" + deviceCloudErrors + ", errorCount="
                + errorCount + "]";
    }
}

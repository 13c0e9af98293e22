package com.pelviza.client.sci;

import com.pelviza.commons.DeviceID;

import nu.xom.Element;

interface DeviceResponseConverter<T extends DeviceResponse> {
    /**
     * A converter is allowed to return null.
     * @param response the contents of the response, not including the SCI
     * wrapper
     * @param deviceID the deviceID of the system that generated the response
     * @return a valid T DeviceResponse or null.
     */
    T convert(Element response, DeviceID deviceID);
}

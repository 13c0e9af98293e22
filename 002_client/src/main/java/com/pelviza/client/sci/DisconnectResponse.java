/*
 * Keeps a disconnect reply as raw XML text; getXML and getErrorString return the same string, so
 * the error string is non-null even for a reply that holds no error.
 */
package com.pelviza.client.sci;

import com.pelviza.commons.DeviceID;

import nu.xom.Element;

public class DisconnectResponse implements DeviceResponse {
    private final String xml;

    DisconnectResponse(String xml) {
        this.xml = xml;
    }

    public String getXML() {
        return xml;
    }

    public String getErrorString() {
        return xml;
    }

    static class Converter implements DeviceResponseConverter<DisconnectResponse> {
        @Override
        public DisconnectResponse convert(Element response, DeviceID deviceID) {
            return new DisconnectResponse(response.toXML());
        }
    }
}

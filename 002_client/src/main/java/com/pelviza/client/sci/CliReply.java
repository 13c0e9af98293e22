/*
 * Wraps a device's CLI reply as raw XML text; the nested converter serializes the whole response
 * element with toXML and ignores the device ID.
 */
package com.pelviza.client.sci;

import com.pelviza.commons.DeviceID;

import nu.xom.Element;

public class CliReply implements DeviceResponse {
    private final String xml;

    CliReply(String xml) {
        this.xml = xml;
    }

    public String getXML() {
        return xml;
    }

    static class Converter implements DeviceResponseConverter<CliReply> {

        @Override
        public CliReply convert(Element response, DeviceID deviceID) {
            return new CliReply(response.toXML());
        }
    }
}

package com.pelviza.client.sci;

import com.pelviza.commons.DeviceID;

import nu.xom.Element;

/**
 * Reply for an {@link SmKeyDistributionRequestBuilder}.
 */
public class SmKeyDistributionReply implements DeviceResponse {

    private final String xml;

    SmKeyDistributionReply(String xml) {
        this.xml = xml;
    }

    /**
     * Gets the raw reply from the device.
     *
     * @return Raw reply
     */
    public String getXML() {
        return xml;
    }

    /**
     * Stores the whole reply element, including its own tag, unlike the SMS and SM UDP converters
     * that unwrap the first child.
     */
    static class Converter implements DeviceResponseConverter<SmKeyDistributionReply> {
        @Override
        public SmKeyDistributionReply convert(Element response, DeviceID deviceID) {
            return new SmKeyDistributionReply(response.toXML());
        }
    }

}

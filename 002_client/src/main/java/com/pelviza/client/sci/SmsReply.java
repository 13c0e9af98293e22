/*
 * Wraps one device's reply to an SMS request as raw XML text. The converter keeps only the first
 * child node when one exists, and toString shortens long text for logging.
 */
package com.pelviza.client.sci;

import com.pelviza.commons.DeviceID;

import nu.xom.Element;
import nu.xom.Node;

/**
 * Reply for an {@link SmsRequestBuilder}.
 */
public class SmsReply implements DeviceResponse {

    private final String xml;

    
    SmsReply(String xml) {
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
    
    static class Converter implements DeviceResponseConverter<SmsReply> {
        @Override
        public SmsReply convert(Element response, DeviceID deviceID) {
            // When there are children, only child 0 is kept, whether it is text or an element, and
            // later siblings are dropped. When there are none, the whole response element is
            // serialised instead.
            Node childElem = response.getChildCount() > 0 ? response.getChild(0) : null;
            if(null != childElem) {
                return new SmsReply(childElem.toXML());
            } else {
                return new SmsReply(response.toXML());
            }
        }
    }
    
    @Override
    public String toString() {
        // Line breaks are removed first, so the 2000-character cut and the reported total both
        // count the flattened text. For example, 2500 characters gives the first 2000 followed by
        // "...(total length=2500)".
        String shortenedXml = xml.replace("\r", "").replace("\n", "");
        if(shortenedXml.length() > 2000) shortenedXml = shortenedXml.substring(0, 2000) +
            "...(total length=" + shortenedXml.length() + ")";
        return "SmsReply [xml=" + shortenedXml + "]";
    }
        
}

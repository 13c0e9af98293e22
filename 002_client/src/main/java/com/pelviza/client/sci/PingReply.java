package com.pelviza.client.sci;

import com.pelviza.commons.DeviceID;

import nu.xom.Element;

/**
 * Represents the response to a ping request from the server. The XML
 * returned is kept as a string.
 */
public class PingReply implements DeviceResponse
{
    /**
     * Holds the serialized reply exactly as received, with no parsing.
     */
    private final String xml;
    
    
    /**
     * Constructor is package protected because the {@link Converter} 
     * is responsible for creating instances of this class.
     * 
     * @param xml The full XML returned from the device.
     */
    PingReply(String xml)
    {
        this.xml = xml;
    }
    
    /**
     * @return The full XML returned from the device.
     */
    public String getXML()
    {
        return xml;
    }
    
    /**
     * This class is responsible for converting the {@link Element} returned from
     * the device into a {@link PingReply}. 
     */
    static class Converter implements DeviceResponseConverter<PingReply> {

        @Override
        public PingReply convert(Element response, DeviceID deviceID)
        {
            // The whole response element is kept as XML; the device ID is not used.
            return new PingReply(response.toXML());
        }
        
    }
}

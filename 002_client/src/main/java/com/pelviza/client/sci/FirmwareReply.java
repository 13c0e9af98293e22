package com.pelviza.client.sci;

import com.pelviza.commons.DeviceID;

import nu.xom.Element;

/**
 * Represents the response to an firmware request from the server. Due to the
 * size and specialized nature of these responses the XML returned as a string.
 */
public class FirmwareReply implements DeviceResponse
{
    /**
     * Holds the serialized reply exactly as received; no parsing is done on it.
     */
    private final String xml;
    
    
    /**
     * Constructor is package protected because the {@link Converter} 
     * is responsible for creating instances of this class.
     * 
     * @param xml The full XML returned from the device.
     */
    FirmwareReply(String xml)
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
     * the device into a {@link FirmwareReply}. 
     */
    static class Converter implements DeviceResponseConverter<FirmwareReply> {

        @Override
        public FirmwareReply convert(Element response, DeviceID deviceID)
        {
            // The whole response element is serialized as is, so callers get the raw reply and the
            // device ID is not used.
            return new FirmwareReply(response.toXML());
        }
        
    }
}

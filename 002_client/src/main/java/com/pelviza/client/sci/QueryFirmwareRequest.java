package com.pelviza.client.sci;

import nu.xom.Element;

/**
 * 
 * This class represents a query firmware request to be issued to a device.
 * 
 */
public class QueryFirmwareRequest
{
    
    private Element element = null;
    
    /**
     * Constructor for building using an Element.
     * This constructor is protected because only known request configurations
     * should be built by this class. Developers must use the static
     * factory methods in this class to construct instances.
     */
    protected QueryFirmwareRequest(Element element)
    {
        this.element = element;
    }
    
    /**
     * @return a new query firmware request.
     */
    public static QueryFirmwareRequest queryFirmwareRequest()
    {
        // Each call creates a fresh query_firmware element, so requests never share it.
        return createQueryFirmwareRequest(new Element("query_firmware"));
    }
    
    /**
     * Returns the query_firmware element for this request
     * @return the query_firmware element for this request.
     */
    Element asElement()
    {
        // Returns the held element itself, not a copy.
        return element;
    }
    
    /**
     * Private factory method to create a {@link QueryFirmwareRequest}
     */
    private static QueryFirmwareRequest createQueryFirmwareRequest(Element elem)
    {
        return new QueryFirmwareRequest(elem);
    }

}

package com.pelviza.client.sci;

import nu.xom.Element;

/**
 * 
 * This class represents a ping request to be issued to a device.
 * 
 */
public class PingRequest
{
    private Element element = null;
    
    /**
     * Constructor for building using an Element.
     * This constructor is protected because only known request configurations
     * should be built by this class. Developers must use the static
     * factory methods in this class to construct instances.
     */
    protected PingRequest(Element element)
    {
        this.element = element;
    }
    
    /**
     * @return a new ping request.
     */
    public static PingRequest pingRequest()
    {
        // Each call creates a fresh ping element, so requests never share a mutable element.
        return createPingRequest(new Element("ping"));
    }
    
    /**
     * Returns the ping element for this request
     * @return the ping element for this request.
     */
    Element asElement()
    {
        // Returns the held element itself, not a copy.
        return element;
    }
    
    /**
     * Private factory method to create a {@link PingRequest}
     */
    private static PingRequest createPingRequest(Element elem)
    {
        return new PingRequest(elem);
    }

}

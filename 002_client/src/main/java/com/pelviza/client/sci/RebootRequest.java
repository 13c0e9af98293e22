package com.pelviza.client.sci;

import nu.xom.Element;

/**
 * A reboot request to be sent to the device to reboot the device. 
 */
public class RebootRequest {
	/**
	 * Both fields are null for requests made by createRebootRequest.
	 */
	private final String xml;
	private final Element element;
	
	protected RebootRequest(String xml, Element element) {
		this.xml = xml;
		this.element = element;
	}

	/**
	 * A reboot carries no RCI payload, so the request body element stays null.
	 */
	protected RebootRequest() {
		this.xml = null;
		this.element = null;
	}
	
	/**
	 * Creates a RebootRequest object without XML content
	 * 
	 * @return RebootRequest
	 */
	public static RebootRequest createRebootRequest() {
		return new RebootRequest();
	}


	/**
	 * Convert this reboot request object to it's xml string representation
	 * 
	 * @return String Returns the string XML representation of this RebootRequest, or null if it has none.
	 */
	public String asXML() {
		return xml;
	}
	
	/**
	 * Get the root element of the Reboot request
	 * 
	 * @return Element XOM Element being wrapped, or null if it has none
	 */
	Element asElement() {
		// The element is returned as is, without copying, unlike RciRequest.
		return this.element;
	}
	
}

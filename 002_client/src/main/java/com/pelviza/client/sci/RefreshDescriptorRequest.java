package com.pelviza.client.sci;

import nu.xom.Element;

/**
 * A request to be sent to the device to refresh the descriptor. 
 */
public class RefreshDescriptorRequest {
	private final String xml;
	private final Element element;
	
	protected RefreshDescriptorRequest(String xml, Element element) {
		this.xml = xml;
		this.element = element;
	}

	/**
	 * A refresh-descriptor request has no payload, so both fields stay null.
	 */
	protected RefreshDescriptorRequest() {
		this.xml = null;
		this.element = null;
	}

	/**
	 * Creates a RefreshDescriptorRequest object without XML content
	 * 
	 * @return RefreshDescriptorRequest
	 */
	public static RefreshDescriptorRequest createUIDescriptorRequest() {
		return new RefreshDescriptorRequest();
	}

	/**
	 * Convert this request object to it's xml string representation
	 * 
	 * @return String Returns the string XML representation of this RefreshDescriptorRequest, or null if it has none.
	 */
	public String asXML() {
		return xml;
	}

	/**
	 * Get the root element of the request
	 * 
	 * @return Element XOM Element being wrapped, or null if it has none
	 */
	Element asElement() {
		// Returned as is without copying; null for requests made by createUIDescriptorRequest.
		return this.element;
	}

}

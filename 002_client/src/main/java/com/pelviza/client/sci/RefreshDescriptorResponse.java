/*
 * Keeps a device's reply to a descriptor refresh as raw XML. The Converter serializes the reply
 * element with toXML() and does not use the device ID.
 */
package com.pelviza.client.sci;

import com.pelviza.commons.DeviceID;

import nu.xom.Element;

public class RefreshDescriptorResponse implements DeviceResponse {
	private final String xml;
	RefreshDescriptorResponse(String xml) {
		this.xml = xml;
	}
	
	public String getXML() {
		return xml;
	}

	static class Converter implements DeviceResponseConverter<RefreshDescriptorResponse> {
		@Override
		public RefreshDescriptorResponse convert(Element response, DeviceID deviceID) {
			return new RefreshDescriptorResponse( response.toXML() );
		}	
	}	
}

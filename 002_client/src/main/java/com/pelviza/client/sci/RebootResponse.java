/*
 * Keeps a device's reply to a reboot as raw XML. The Converter serializes the reply element with
 * toXML() and does not use the device ID.
 */
package com.pelviza.client.sci;

import com.pelviza.commons.DeviceID;

import nu.xom.Element;

public class RebootResponse implements DeviceResponse {
	private final String xml;
	RebootResponse(String xml) {
		this.xml = xml;
	}
	
	public String getXML() {
		return xml;
	}

	public String getErrorString() {
		// Returns the whole reply XML, the same string as getXML(); no error text is picked out of
		// it.
		return xml;
	}
	
	static class Converter implements DeviceResponseConverter<RebootResponse> {
		@Override
		public RebootResponse convert(Element response, DeviceID deviceID) {
			return new RebootResponse( response.toXML() );
		}
		
	}
	
}

/*
 * Mix-in for NetworkInterfacesResource that ignores unknown fields when reading and names the XML
 * root element network_interface.
 */
package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.NetworkInterfacesResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonXmlRootElement(localName = "network_interface")
public abstract class NetworkInterfacesResourceMixin extends
		NetworkInterfacesResource {
}

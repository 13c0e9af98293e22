/*
 * Binds ConfigResource under the XML root element "config" and ignores unknown properties when
 * reading.
 */
package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.ConfigResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

/**
 * Mix-in for {@link ConfigResource}
 *
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JacksonXmlRootElement(localName="config")
public abstract class ConfigResourceMixin extends ConfigResource {

	/**
	 * vendor_id is written only when non-null, so a config without a vendor omits the property
	 * rather than writing it empty.
	 */
	@Override
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	@JsonProperty("vendor_id")
	public abstract Long getVendor_id();
}

/*
 * Mix-in for RunDeviceResultResource. Null properties are left out when writing, the XML root is
 * named device_result, and unknown fields are ignored when reading.
 */
package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.RunDeviceResultResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "device_result")
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class RunDeviceResultResourceMixin extends
		RunDeviceResultResource {
}

/*
 * Jackson settings for RunStateResource: unknown incoming fields are ignored, null properties are
 * left out of output, and the XML root element is named "run_state".
 */
package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.RunStateResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "run_state")
public abstract class RunStateResourceMixin extends RunStateResource {
}

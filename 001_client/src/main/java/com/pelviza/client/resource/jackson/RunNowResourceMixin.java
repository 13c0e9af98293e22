/*
 * Jackson settings for RunNowResource: reading skips unknown fields, writing leaves out null
 * properties, and XML output uses "runnow" as the root element.
 */
package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.RunNowResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "runnow")
public abstract class RunNowResourceMixin extends RunNowResource {
}

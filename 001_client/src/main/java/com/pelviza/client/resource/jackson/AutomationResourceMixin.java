package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.AutomationResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

/**
 * Mixin for {@link com.pelviza.client.resource.AutomationResource} 
 *
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(value=JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName="automation")
public abstract class AutomationResourceMixin extends AutomationResource {

}

package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.ConfigTriggerResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

/**
 * Mix-in for {@link ConfigTriggerResource}
 *
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JacksonXmlRootElement(localName="scan")
public abstract class ConfigTriggerResourceMixin extends ConfigTriggerResource
{

}

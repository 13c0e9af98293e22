package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.ConfigSettingsResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

/**
 * Mix-in for {@link ConfigSettingsResource}
 *
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JacksonXmlRootElement(localName="config_settings")
public abstract class ConfigSettingsResourceMixin extends ConfigSettingsResource {

}

package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.ConfigWithComplianceResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

/**
 * {@link ConfigWithComplianceResource} mix-in; tells Jackson how to deserialize
 * the config_with_compliance resource returned by the API and to ignore unknown
 * properties.
 *
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JacksonXmlRootElement(localName="config_with_compliance")
public abstract class ConfigWithComplianceResourceMixIn extends ConfigWithComplianceResource {

}

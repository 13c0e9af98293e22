package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.AlertsHistoryResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

/**
 * MixIn for Jackson POJOs.
 * Add support for a root object and tell
 * Jackson to ignore unknown properties
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JacksonXmlRootElement(localName="alert")
public abstract class AlertsHistoryResourceMixIn extends AlertsHistoryResource {

}

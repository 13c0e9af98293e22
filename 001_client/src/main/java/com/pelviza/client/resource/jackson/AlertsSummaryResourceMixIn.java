package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.AlertsSummaryResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

/*
 * MixIn Jackson POJOs (Plain Old Java Objects); supports a root object and 
 * tell jackson to ignore unknown properties
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JacksonXmlRootElement(localName="alert_summary")
public abstract class AlertsSummaryResourceMixIn extends AlertsSummaryResource {

}

package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.AlertsStatusResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

/**
 * MixIn for Jackson POJOs; supports a root object and tells
 * Jackson to ignore unknown properties
 * 
 * <alert_status>
 *   <status>1</status>
 *   <clear>
 *     <keep_sending>true</keep_sending>
 *   </clear>
 * </alert_status>

 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JacksonXmlRootElement(localName="alert_status")
public abstract class AlertStatusResourceMixIn extends AlertsStatusResource {

}

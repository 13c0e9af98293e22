/*
 * Mix-in that sets the XML root name alert_summary_group and ignores unknown fields for the class
 * it is registered on.
 */
package com.pelviza.client.resource.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

@JacksonXmlRootElement(localName = "alert_summary_group")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportsAlertsGroupResourceMixIn {
}

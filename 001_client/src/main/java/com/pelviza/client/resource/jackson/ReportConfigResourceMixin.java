/*
 * Names the XML root element report_config when ReportConfigResource is written with the Jackson
 * XML module.
 */
package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.ReportConfigResource;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

@JacksonXmlRootElement(localName = "report_config")
public abstract class ReportConfigResourceMixin extends ReportConfigResource {
}

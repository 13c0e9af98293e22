package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.AlertsResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

/**
 * MixIn for Jackson POJOs; supports a root object and tells
 * Jackson to include non-null properties only.
 * 
 * From OpenAPI: 
 * <alert>
 *   <callback_done>true</callback_done>
 *   <cluster>useast1</cluster>
 *   <config_id>12345</config_id>
 *   <created>2011-06-22T17:08:44Z</created>
 *   <event>0</event>
 *   <id>36427</id>
 *   <reason>4</reason>
 *   <restricted_account_id>54</restricted_account_id>
 *   <severity>1</severity>
 *   <type>0</type>
 *   <updated>2011-06-22T17:11:22Z</updated>
 * </alert>
 * 
* From Java SDK: 
 *   <alert>
 *     <severity>1</severity> 
 *     <status>1</status> 
 *     <subject>subscribe</subject> 
 *     <timestamp>2014-06-29T22:54:56+00:0</timestamp> 
 *     <id>123456</id> 
 *     <config_id>123456</config_id>
 *     <reason>0</reason> 
 *     <type>0</type> 
 *     </alert>
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JacksonXmlRootElement(localName="alert")
@JsonInclude(value=JsonInclude.Include.NON_NULL)
public abstract class AlertsResourceMixIn extends AlertsResource {

}

/*
 * Jackson settings for UsersResource that ignore unknown fields and use "user" as the XML root
 * element name.
 */
package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.UsersResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonXmlRootElement(localName = "user")
public abstract class UsersResourceMixin extends UsersResource {
}

package com.pelviza.client.resource;

import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * A device metadata document (a descriptor or a set of defaults). Its layout depends on the
 * device, so every field is kept by name, in order, as the (codehaus) mapper read it.
 */
public class MetadataResource {

	private Map<String, Object> properties = new LinkedHashMap<String, Object>();

	@JsonAnyGetter
	public Map<String, Object> getProperties() {
		return properties;
	}

	@JsonAnySetter
	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}
}

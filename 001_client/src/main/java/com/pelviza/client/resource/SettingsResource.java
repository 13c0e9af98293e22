package com.pelviza.client.resource;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One setting: its fully qualified name and its value. Unknown fields are skipped on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SettingsResource {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

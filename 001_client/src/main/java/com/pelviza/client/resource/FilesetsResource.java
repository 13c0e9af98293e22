package com.pelviza.client.resource;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One fileset (a named folder of files) of the files web service. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilesetsResource {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

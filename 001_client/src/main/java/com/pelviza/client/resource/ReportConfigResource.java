/*
 * Holds one report configuration's id, name and description as plain fields that a mapper binds by
 * name.
 */
package com.pelviza.client.resource;

/**
 * A report configuration of the report_configs web service.
 */
public class ReportConfigResource {

	private String id;
	private String name;
	private String description;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * An unset field prints as null, e.g. "ReportConfigResource [id=7, name=daily,
	 * description=null]".
	 */
	@Override
	public String toString() {
		return "ReportConfigResource [id=" + id + ", name=" + name + ", description=" + description + "]";
	}
}

/*
 * Java-serializable holder of one automation: a Long id, a name, a description and its ordered
 * list of steps, which setSteps stores as the caller's list.
 */
package com.pelviza.client.resource;

import java.io.Serializable;
import java.util.List;

/**
 * An automation of the JSON (v1) automations web service: a named list of steps.
 */
public class AutomationResource implements Serializable {
	/**
	 * A fixed value lets serialized copies be read back as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String description;
	private List<StepResource> steps;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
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

	public List<StepResource> getSteps() {
		return steps;
	}

	public void setSteps(List<StepResource> steps) {
		this.steps = steps;
	}
}

/*
 * Holds a run's id, its automation_id and its status as fields that a mapper binds by name. The
 * boxed Longs stay null when a reply leaves them out.
 */
package com.pelviza.client.resource;

/**
 * State of one automation run.
 */
public class RunStateResource {

	private Long id;
	private Long automation_id;
	private String status;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getAutomation_id() {
		return automation_id;
	}

	public void setAutomation_id(Long automation_id) {
		this.automation_id = automation_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

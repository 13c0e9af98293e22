/*
 * Pairs an automation id with the TargetsResource that names where it runs. Both classes are
 * Serializable, so the whole request can be serialized together.
 */
package com.pelviza.client.resource;

import java.io.Serializable;

/**
 * Request to run an automation now against some targets.
 */
public class RunNowResource implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long automation_id;
	private TargetsResource targets;

	public Long getAutomation_id() {
		return automation_id;
	}

	public void setAutomation_id(Long automation_id) {
		this.automation_id = automation_id;
	}

	public TargetsResource getTargets() {
		return targets;
	}

	public void setTargets(TargetsResource targets) {
		this.targets = targets;
	}
}

/*
 * Holds three monitor counts as primitive longs that a mapper binds by field name, so a count
 * missing from the reply reads as 0 and never as null.
 */
package com.pelviza.client.resource;

/**
 * Monitors report (reports/v1/monitors): how many monitors are active, inactive and disabled.
 */
public class ReportsMonitorsResource {

	private long active;
	private long inactive;
	private long disabled;

	public long getActive() {
		return active;
	}

	public void setActive(long active) {
		this.active = active;
	}

	public long getInactive() {
		return inactive;
	}

	public void setInactive(long inactive) {
		this.inactive = inactive;
	}

	public long getDisabled() {
		return disabled;
	}

	public void setDisabled(long disabled) {
		this.disabled = disabled;
	}
}

package com.pelviza.client.resource;

/**
 * Alarms report (reports/v1/alarms): how many alarms are fired, acknowledged and reset.
 */
public class ReportsAlarmsResource {

	private long fired;
	private long acknowledged;
	private long reset;

	public long getFired() {
		return fired;
	}

	public void setFired(long fired) {
		this.fired = fired;
	}

	public long getAcknowledged() {
		return acknowledged;
	}

	public void setAcknowledged(long acknowledged) {
		this.acknowledged = acknowledged;
	}

	public long getReset() {
		return reset;
	}

	public void setReset(long reset) {
		this.reset = reset;
	}
}

/*
 * Holds one record of the health history. Its start time is kept as the string that was sent, with
 * no parsing, and it carries four primitive counts.
 */
package com.pelviza.client.resource;

/**
 * One record of the health history report (reports/v1/health/history): the device health counts at a time.
 */
public class ReportsHealthHistoryResource {

	private String start_time;
	/**
	 * The counts are primitive longs, so a health state that is absent from a record is read as 0
	 * rather than null.
	 */
	private long normal;
	private long warning;
	private long error;
	private long unknown;

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public long getNormal() {
		return normal;
	}

	public void setNormal(long normal) {
		this.normal = normal;
	}

	public long getWarning() {
		return warning;
	}

	public void setWarning(long warning) {
		this.warning = warning;
	}

	public long getError() {
		return error;
	}

	public void setError(long error) {
		this.error = error;
	}

	public long getUnknown() {
		return unknown;
	}

	public void setUnknown(long unknown) {
		this.unknown = unknown;
	}
}

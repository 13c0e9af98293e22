package com.pelviza.client.resource;

/**
 * Health report (reports/v1/health): how many devices are in normal, warning, error and unknown health.
 */
public class ReportsHealthResource {

	private long normal;
	private long warning;
	private long error;
	private long unknown;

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

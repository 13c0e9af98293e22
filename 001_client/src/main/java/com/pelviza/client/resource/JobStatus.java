/*
 * Maps the job status codes 0 to 4 to lowercase labels and back again.
 */
package com.pelviza.client.resource;

public enum JobStatus {

	JOB_STATUS_NEW(0, "new"),
	JOB_STATUS_IN_PROGRESS(1, "in_progress"),
	JOB_STATUS_COMPLETE(2, "complete"),
	JOB_STATUS_CANCELED(3, "canceled"),
	JOB_STATUS_TIMEOUT(4, "timeout");
	
	private final short id;
	private final String label;
	
	/**
	 * Lets the constants use int literals, which Java will not narrow to short in a constructor
	 * call, by casting and then delegating.
	 */
	private JobStatus(int id, String label) {
	    this((short)id, label);
	  }
	
	private JobStatus(short id, String label) {
		this.id = id;
		this.label = label;
	}
	
	public short value() {
		return this.id;
	}	
	
	@Override
	public String toString() {
		return this.label;
	}	
	
	/**
	 * Compares labels while ignoring case, so IN_PROGRESS gives JOB_STATUS_IN_PROGRESS; no match,
	 * or null input, returns null.
	 */
	public static JobStatus fromString(String str) {
		JobStatus jobStatus = null;
		for (JobStatus item : JobStatus.values()) {
			if (item.toString().equalsIgnoreCase(str)) {
				jobStatus = item;
			}
		}
		return jobStatus;
	}
	
	public static JobStatus fromId(short id) {
		JobStatus jobStatus = null;
		for (JobStatus item : JobStatus.values()) {
			if (item.id == id) {
				jobStatus = item;
			}
		}
		return jobStatus;
	}
	
}

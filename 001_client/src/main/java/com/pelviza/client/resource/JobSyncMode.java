/*
 * Pairs the synchronous and asynchronous modes with codes 0 and 1 and with labels, with lookup by
 * either one.
 */
package com.pelviza.client.resource;

public enum JobSyncMode {

	SYNCHRONOUS_JOB(0, "synchronous"),
	ASYNCHRONOUS_JOB(1, "asynchronous");
	
	private final short id;
	private final String label;
	
	private JobSyncMode(int id, String label) {
	    this((short)id, label);
	  }
	
	private JobSyncMode(short id, String label) {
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
	 * Matches the label regardless of case, so asynchronous and ASYNCHRONOUS both give
	 * ASYNCHRONOUS_JOB.
	 */
	public static JobSyncMode fromString(String str) {
		JobSyncMode jobSyncMode = null;
		for (JobSyncMode item : JobSyncMode.values()) {
			if (item.toString().equalsIgnoreCase(str)) {
				jobSyncMode = item;
			}
		}
		return jobSyncMode;
	}
	
	/**
	 * Scans every constant; an id other than 0 or 1 returns null, which callers must handle.
	 */
	public static JobSyncMode fromId(short id) {
		JobSyncMode jobSyncMode = null;
		for (JobSyncMode item : JobSyncMode.values()) {
			if (item.id == id) {
				jobSyncMode = item;
			}
		}
		return jobSyncMode;
	}
	
}

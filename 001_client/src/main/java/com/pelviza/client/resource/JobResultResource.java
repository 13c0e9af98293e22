/*
 * Carries the outcome of one job on one device, keyed by the nested JobResultID pair of job id and
 * device identifier. Alongside the key it holds a status code, the response text, and the job's
 * source and handback strings.
 */
package com.pelviza.client.resource;

public class JobResultResource {
		
	/**
	 * Composite key. Unlike the outer class it has setters, so its two parts can be filled after
	 * construction.
	 */
	public static class JobResultID {
		
		private long jobId;
		private String devConnectwareId;
		
		public JobResultID() {
		}		
		
		public JobResultID(long jobId, String devConnectwareId) {
			this.jobId = jobId;
			this.devConnectwareId = devConnectwareId;
		}
		
		public long getJobID() {
			return this.jobId;
		}
		public void setJobID(long val) {
			this.jobId = val;
		}		
		public String getDevConnectwareId() {
			return this.devConnectwareId;
		}
		public void setDevConnectwareId(String val) {
			this.devConnectwareId = val;
		}		
	}
	
	private JobResultID id;
	private short jrStatus;
	private String jrResponse;
	private String jobHandback;
	private String jobSource;
	
	public JobResultResource() {}
	
	public JobResultResource(JobResultID id, short jrStatus, String jrResponse, String jobHandback,String jobSource){
		this.id = id;
		this.jrStatus = jrStatus;
		this.jrResponse = jrResponse;
		this.jobHandback = jobHandback;
		this.jobSource=jobSource;
	}

	public JobResultID getID() {
		return this.id;
	}	
	public short getJrStatus() {
		return this.jrStatus;
	}
	public String getJrResponse() {
		return this.jrResponse;
	}
	public String getJobHandback() {
		return this.jobHandback;
	}
	public String getJobSource(){
		return this.jobSource;
	}
	
	/**
	 * Caps the response at 256 characters. A 300-character response prints its first 256 followed
	 * by ..., while null or shorter text prints unchanged.
	 */
	@Override
	public String toString() {
		return
			"    JobResult [jobId=" + id.jobId
			+ ", devConnectwareId=" + id.devConnectwareId
			+ ",\n        jrStatus=" + jrStatus
			+ ", jobSource=" + jobSource
			+ ", jobHandback=" + jobHandback
			+ ",\n        jrResponse=" + (jrResponse==null || jrResponse.length()<=256 ? jrResponse : jrResponse.substring(0, 256)+"...")
			+ "]";
		
	}
	
}

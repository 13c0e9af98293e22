/*
 * Holds one job's identifiers, mode codes, target and payload text, progress counters and
 * Joda-Time timestamps as a value read through getters, with no setters. Within this class only
 * the four-argument constructor assigns fields, so every other field keeps its Java default of 0
 * or null unless it is filled from outside these methods. toString renders the whole record across
 * several indented lines for logs.
 */
package com.pelviza.client.resource;

import org.joda.time.DateTime;

public class JobResource {
	
	private long jobId;
	private int cstId;
	private int usrId;
	private long tskId;
	/**
	 * Short code that JobType.fromId turns into a named type; any code outside 0 to 19 gives null.
	 */
	private short jobType;
	private short jobSyncMode;
	private short jobReplyMode;
	private String jobTargets;
	private String jobRequestPayload;
	private String jobDescription;
	/**
	 * Short code that JobStatus.fromId can map, for example 2 gives JOB_STATUS_COMPLETE; an
	 * unknown code gives null.
	 */
	private short jobStatus;
	private int jobTargetCount;
	/**
	 * Counted apart from jobTargetCount and stored exactly as given, with no cross-check between
	 * the two counters and the target count.
	 */
	private int jobProgressSuccess;
	private int jobProgressFailures;
	private DateTime jobSubmitTime;
	private DateTime jobCompletionTime;
	private short jobOfflineMode;
	private long cmdId;
	private long jobRetryId;
	private long jobNextId;
	private DateTime jobTimeout;
	private String jobSource;
	private String jobHandback;
	

	/**
	 * Leaves every field at its default, so all getters return 0 or null.
	 */
	public JobResource(){}
	
	/**
	 * Sets only the identity and the status; type, modes, counters, ids and times stay 0 or null.
	 */
	public JobResource(long _jobId, int _cstId, int _usrId, short _jobStatus){
		jobId=_jobId;
		cstId=_cstId;
		usrId=_usrId;
		jobStatus=_jobStatus;
	}
	
	public long getJobID(){
		return this.jobId;
	}
	public int getCstID(){
		return this.cstId;		
	}
	public int getUsrID(){
		return this.usrId;
	}
	public long getTskID() {
		return this.tskId;
	}
	public short getJobType() {
		return this.jobType;
	}
	public short getJobSyncMode() {
		return this.jobSyncMode;
	}
	public short getJobReplyMode() {
		return this.jobReplyMode;
	}
	public String getJobTargets() {
		return this.jobTargets;
	}
	public String getJobRequestPayload() {
		return this.jobRequestPayload;
	}
	public String getJobDescription() {
		return this.jobDescription;
	}
	public short getJobStatus() {
		return this.jobStatus;
	}
	public int getJobTargetCount() {
		return this.jobTargetCount;
	}
	public int getJobProgressSuccess() {
		return this.jobProgressSuccess;
	}
	public int getJobProgressFailures() {
		return this.jobProgressFailures;
	}
	public DateTime getJobSubmitTime() {
		return this.jobSubmitTime;
	}
	public DateTime getJobCompletionTime() {
		return this.jobCompletionTime;
	}
	public short getJobOfflineMode() {
		return this.jobOfflineMode;
	}
	public long getCmdID() {
		return this.cmdId;
	}
	public long getJobRetryID() {
		return this.jobRetryId;
	}
	public long getJobNextID() {
		return this.jobNextId;
	}
	public DateTime getJobTimeout() {
		return this.jobTimeout;
	}
	public String getJobSource() {
		return this.jobSource;
	}
	public String getJobHandback() {
		return this.jobHandback;
	}
	
	/**
	 * Groups jobTargets, jobSource and jobHandback together and places the possibly large request
	 * payload last. Each group starts a new line indented by eight spaces, and null references
	 * print as the text null.
	 */
	@Override
	public String toString() {
		return
			"    Job [jobId=" + jobId
			+ ", cstId=" + cstId
			+ ", usrId=" + usrId
			+ ", tskId=" + tskId
			+ ",\n        jobType=" + jobType
			+ ", jobSyncMode=" + jobSyncMode
			+ ", jobReplyMode=" + jobReplyMode
			+ ",\n        jobTargets=" + jobTargets
			+ ", jobSource=" + jobSource
			+ ", jobHandback=" + jobHandback
			+ ",\n        jobDescription=" + jobDescription
			+ ", jobStatus=" + jobStatus
			+ ", jobTargetCount=" + jobTargetCount
			+ ",\n        jobProgressSuccess=" + jobProgressSuccess
			+ ", jobProgressFailures=" + jobProgressFailures
			+ ",\n        jobSubmitTime=" + jobSubmitTime
			+ ", jobCompletionTime=" + jobCompletionTime
			+ ",\n        jobOfflineMode=" + jobOfflineMode
			+ ", cmdId=" + cmdId
			+ ", jobRetryId=" + jobRetryId
			+ ",\n        jobNextId=" + jobNextId
			+ ", jobTimeout=" + jobTimeout
			+ ",\n        jobRequestPayload=" + jobRequestPayload
			+ "]";		
	}
}

/*
 * Enumerates twenty job kinds with short codes 0 to 19 and snake_case labels. It converts between
 * constant, code, boxed code and label.
 */
package com.pelviza.client.resource;

public enum JobType {

	RciRequest(0, "send_message"),
	FirmwareUpdate(1, "update_firmware"),
	Disconnect(2, "disconnect"),
	Redirect(3, "redirect"),
	QueryFirmwareTargets(4, "query_firmware_targets"),
	DescriptorRequest(5, "request_descriptors"),
	ProxiedRequest(6, "request_proxy"),
	FirmwareFacilityResetRequest(7, "firmware_facility_reset"),
	RawEDP(8, "send_raw_edp"),
	SmsRequest(9, "sms_request"),
	FileSystemService(10, "file_system"),
	DataServiceRequest(11, "data_service"),
	ConnectionControlFacilityReboot(12, "reboot"),
	SatRequest(13, "iridium"),
	RestrictionStatusChange(14, "restriction_status_change"),
	SMUDPRequest(15, "sm_udp"),
	PingRequest(16, "ping"),
	CliRequest(17, "cli"),
	SmKeyDistribution(18, "sm_key_distribution"),
	Devices(19, "devices");
	
	private final short id;
	private final String label;

	private JobType(short id, String label) {
		this.id = id;
		this.label = label;
	}
	
	private JobType(int id, String label) {
	    this((short)id, label);
	  }
	
	public short value() {
		return this.id;
	}
	
	/**
	 * Returns the same code as value, autoboxed to Short for places that need an object.
	 */
	public Short getObjectValue() {
		return this.id;
	}
	
	@Override
	public String toString() {
		return this.label;
	}	
	
	/**
	 * Matches the label, not the constant name. send_message yields RciRequest, while the string
	 * RciRequest matches nothing and returns null.
	 */
	public static JobType fromString(String str) {
		JobType jobType = null;
		for (JobType item : JobType.values()) {
			if (item.toString().equalsIgnoreCase(str)) {
				jobType = item;
			}
		}
		return jobType;
	}
	
	/**
	 * Runs a linear scan with no early exit. Each code is unique, so at most one constant matches,
	 * and 20 or any negative code gives null.
	 */
	public static JobType fromId(short id) {
		JobType jobType = null;
		for (JobType item : JobType.values()) {
			if (item.id == id) {
				jobType = item;
			}
		}
		return jobType;
	}	
}

package com.pelviza.client.resource;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One configuration scan of a device: the device, when the scan ran and what it found. Unknown
 * fields are skipped on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScanHistoryDeviceResource {

	private String device_id;
	private String timestamp;
	private String status;

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

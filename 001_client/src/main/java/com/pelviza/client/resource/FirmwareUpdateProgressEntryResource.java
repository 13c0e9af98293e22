package com.pelviza.client.resource;

import java.io.Serializable;

/**
 * One step of a device's firmware update progress: when it was reported, its status and message.
 */
public class FirmwareUpdateProgressEntryResource implements Serializable {

	private static final long serialVersionUID = 1L;

	private String time;
	private String status;
	private String message;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

package com.pelviza.client.resource;

/**
 * State of one device within an automation run: its status and the step it is at.
 */
public class RunDeviceStateResource {

	private String device_id;
	private String status;
	private String step;

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}
}

package com.pelviza.client.resource;

/**
 * Result of one step of an automation run on one device.
 */
public class RunDeviceResultResource {

	private String step;
	private String status;
	private String result;

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}

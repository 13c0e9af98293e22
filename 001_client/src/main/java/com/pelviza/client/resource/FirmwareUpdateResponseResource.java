/*
 * Carries the answer for one target device as three fields that a mapper binds by name. It is
 * Serializable with a fixed serialVersionUID of 1.
 */
package com.pelviza.client.resource;

import java.io.Serializable;

/**
 * The answer for one target device when a firmware update is started.
 */
public class FirmwareUpdateResponseResource implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is a boxed Long, so an absent id stays null rather than 0.
	 */
	private Long id;
	private String device_id;
	private String status;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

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
}

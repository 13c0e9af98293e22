/*
 * Holds one device's firmware update record as plain getters and setters, with snake_case field
 * names that a mapper binds by name. It is Serializable with a fixed serialVersionUID, so
 * serialized copies stay readable while the fields are unchanged.
 */
package com.pelviza.client.resource;

import java.io.Serializable;

/**
 * The firmware update state of one device in the firmware updates inventory or history.
 */
public class FirmwareUpdateResource implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id and customer_id fields are boxed types, so they stay null rather than 0 when a reply
	 * leaves them out.
	 */
	private Long id;
	private Integer customer_id;
	private String device_id;
	private String status;
	private String version;
	private String file;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(Integer customer_id) {
		this.customer_id = customer_id;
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

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}
}

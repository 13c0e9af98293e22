package com.pelviza.client.resource;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A device to install: its id and, where the device needs them, its MAC address and install code.
 * Unset fields are left out when writing.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeviceInstallResource {

	private String id;
	private String mac;
	private String install_code;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getInstall_code() {
		return install_code;
	}

	public void setInstall_code(String install_code) {
		this.install_code = install_code;
	}
}

package com.pelviza.client.resource;

import java.io.Serializable;
import java.util.List;

/**
 * The devices a firmware update or an automation run is aimed at: device ids, group names and tags.
 */
public class TargetsResource implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<String> devices;
	private List<String> groups;
	private List<String> tags;

	public List<String> getDevices() {
		return devices;
	}

	public void setDevices(List<String> devices) {
		this.devices = devices;
	}

	public List<String> getGroups() {
		return groups;
	}

	public void setGroups(List<String> groups) {
		this.groups = groups;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}
}

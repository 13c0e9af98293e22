package com.pelviza.client.resource;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.joda.time.DateTime;

/**
 * One entry of a device's log history: when it happened, its kind and its text. Unknown fields
 * are skipped on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceLogResource {

	/**
	 * The kinds of device log; each names the path segment of its history.
	 */
	public enum LogType {
		Event("events");

		private final String wsName;

		LogType(String wsName) {
			this.wsName = wsName;
		}

		public String getWsName() {
			return wsName;
		}
	}

	private DateTime timestamp;
	private String type;
	private String message;

	public DateTime getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(DateTime timestamp) {
		this.timestamp = timestamp;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

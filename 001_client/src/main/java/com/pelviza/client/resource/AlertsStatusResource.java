package com.pelviza.client.resource;

/**
 * Status of an alert (alerts/v1/status, and alert_status push messages):
 * {@code <alert_status><status>1</status><clear><keep_sending>true</keep_sending></clear></alert_status>}.
 */
public class AlertsStatusResource {

	private Integer status;
	private Clear clear;

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Clear getClear() {
		return clear;
	}

	public void setClear(Clear clear) {
		this.clear = clear;
	}

	/**
	 * The clear part of a status.
	 */
	public static class Clear {
		private Boolean keep_sending;

		public Boolean getKeep_sending() {
			return keep_sending;
		}

		public void setKeep_sending(Boolean keep_sending) {
			this.keep_sending = keep_sending;
		}
	}
}

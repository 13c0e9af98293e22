/*
 * Two-field holder for one summary row: a configuration count and a text key, such as "0:0", that
 * stays as one string and is not split here.
 */
package com.pelviza.client.resource;

/**
 * One entry of the alerts summary (alerts/v1/summary):
 * {@code <alert_summary><config_count>0</config_count><key>0:0</key></alert_summary>}.
 */
public class AlertsSummaryResource {

	private Integer config_count;
	private String key;

	public Integer getConfig_count() {
		return config_count;
	}

	public void setConfig_count(Integer config_count) {
		this.config_count = config_count;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}

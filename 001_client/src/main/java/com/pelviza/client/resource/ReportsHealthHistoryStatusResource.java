/*
 * Holds the rollup status string and a customer id. The customer_id field is a boxed Integer, so
 * it stays null when the reply omits it.
 */
package com.pelviza.client.resource;

/**
 * State of the health history rollup (reports/v1/health/history/status).
 */
public class ReportsHealthHistoryStatusResource {

	private String status;
	private Integer customer_id;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(Integer customer_id) {
		this.customer_id = customer_id;
	}
}

package com.pelviza.client.monitor;

/**
 * Configure a Query (polling) Monitor within Device Cloud.
 *
 *
 */
public class QueryMonitorOptions extends BaseMonitorOptions {

	/**
	 * Adds no fields; its type alone selects a polling monitor.
	 */
	public QueryMonitorOptions() {
		super();
	}

}

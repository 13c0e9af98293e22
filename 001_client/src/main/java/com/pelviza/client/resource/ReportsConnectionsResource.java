/*
 * Groups summary counts for connected, disconnected and never-connected items, each held in a
 * nested SummaryDetails with one long count.
 */
package com.pelviza.client.resource;

import java.io.Serializable;

public class ReportsConnectionsResource implements Serializable {

	private static final long serialVersionUID = 1772949708120503403L;
	private SummaryDetails connected;
	private SummaryDetails disconnected;
	private SummaryDetails never_connected;

	public ReportsConnectionsResource() {
		super();
	}

	public SummaryDetails getConnected() {
		return connected;
	}

	public void setConnected(SummaryDetails connected) {
		this.connected = connected;
	}

	public SummaryDetails getDisconnected() {
		return disconnected;
	}

	public void setDisconnected(SummaryDetails disconnected) {
		this.disconnected = disconnected;
	}

	public SummaryDetails getNever_connected() {
		return never_connected;
	}

	public void setNever_connected(SummaryDetails never_connected) {
		this.never_connected = never_connected;
	}

	/**
	 * Get the total connections count
	 */
	public long getTotalConnectionsCount() {
		// All three SummaryDetails must be set, because a null one throws NullPointerException.
		// For counts 3, 1 and 2 the total is 6.
		return this.connected.getCount() + this.disconnected.getCount() + this.never_connected.getCount();
	}

	@Override
	public String toString() {
		return "ReportsConnectionsResource [connected=" + connected + ", disconnected=" + disconnected + ", never_connected=" + never_connected + "]";
	}

	/**
	 * Simple class to handle details of the different summary
	 */
	public static class SummaryDetails {
		/**
		 * Package-private field that defaults to 0, so a SummaryDetails created without setCount
		 * adds nothing to the total.
		 */
		long count;

		public long getCount() {
			return count;
		}

		public void setCount(long count) {
			this.count = count;
		}
	}
}

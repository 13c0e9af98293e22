/*
 * Holds one report entry of connected, disconnected and never-connected counts for a start time
 * kept as epoch milliseconds. start_time and never_connected each have two getter and setter pairs
 * over the same field, one camelCase and one snake_case. The snake_case start-time pair converts
 * to and from ISO text in UTC.
 */
package com.pelviza.client.resource;

import java.io.Serializable;
import java.text.ParseException;
import java.util.TimeZone;

import org.apache.commons.lang3.time.FastDateFormat;

public class ReportsConnectionsHistoryResource implements Serializable {

	private static final long serialVersionUID = 1772949708120503403L;
	private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	/**
	 * FastDateFormat is thread-safe, so one static instance serves all objects. The Z in the
	 * pattern is literal text, so 0 formats as 1970-01-01T00:00:00.000Z.
	 */
	private static final FastDateFormat format = FastDateFormat.getInstance(FORMAT, TimeZone.getTimeZone("UTC"));

	private long start_time;
	private int connected;
	private int disconnected;
	private int never_connected;

	public long getStartTime() {
		return start_time;
	}

	public void setStartTime(long start_time) {
		this.start_time = start_time;
	}

	public String getStart_time() {
		return format.format(this.start_time);
	}

	public void setStart_time(String start_time) {
		try {
			this.start_time = format.parse(start_time).getTime();
		} catch (ParseException e) {
			// Text that does not match the pattern becomes an IllegalArgumentException carrying
			// the input and the original ParseException.
			throw new IllegalArgumentException("Time was not ISO: " + start_time, e);
		}

	}

	public int getConnected() {
		return connected;
	}

	public void setConnected(int connected) {
		this.connected = connected;
	}

	public int getDisconnected() {
		return disconnected;
	}

	public void setDisconnected(int disconnected) {
		this.disconnected = disconnected;
	}

	public int getNeverConnected() {
		return never_connected;
	}

	public void setNeverConnected(int val) {
		this.never_connected = val;
	}

	public int getNever_connected() {
		return never_connected;
	}

	public void setNever_connected(int never_connected) {
		this.never_connected = never_connected;
	}

	/**
	 * Get the total connections count
	 */
	public long getTotalConnectionsCount() {
		return this.connected + this.disconnected + this.never_connected;
	}

	@Override
	public String toString() {
		return "ReportsConnectionsHistoryResource [start_time=" + format.format(start_time) + "(" + start_time + "), connected=" + connected
		    + ", disconnected=" + disconnected + ", never_connected=" + never_connected + "]";
	}

}

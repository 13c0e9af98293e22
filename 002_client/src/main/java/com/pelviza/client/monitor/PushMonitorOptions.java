/*
 * Holds settings shared by push monitors: a transport name fixed at construction, batching,
 * auto-replay, format and compression. MonitorManager reads the transport name through
 * TransportType.fromString to choose how the monitor is created.
 */
package com.pelviza.client.monitor;

public abstract class PushMonitorOptions extends BaseMonitorOptions {
	private boolean autoReplay = false;
	/**
	 * Defaults are one message per batch and zero batch duration; format type and compression stay
	 * null until set.
	 */
	private int batchSize = 1;
	private int batchDuration = 0;
	private final String transportType;
	private String monFormatType = null;
	private String compression = null;

	public PushMonitorOptions(String transportType) {
		this.transportType = transportType;
	}

	public boolean autoReplayEnabled() {
		return autoReplay;
	}

	public void setAutoReplay(boolean autoReplay) {
		this.autoReplay = autoReplay;
	}

	public int getBatchSize() {
		return batchSize;
	}

	public void setBatchSize(int batchSize) {
		this.batchSize = batchSize;
	}

	public int getBatchDuration() {
		return batchDuration;
	}

	public void setBatchDuration(int batchDuration) {
		this.batchDuration = batchDuration;
	}

	public String getTransportType() {
		return transportType;
	}

	public void setMonFormatType(String type) {
		this.monFormatType = type;
	}

	public String getMonFormatType() {
		return monFormatType;
	}

	public void setCompression(String compression) {
		this.compression = compression;
	}

	public String getCompression() {
		return this.compression;
	}
}

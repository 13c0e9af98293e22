/*
 * Configures a TCP push monitor with the transport name fixed to tcp; every constructor chains to
 * the two-argument one.
 */
package com.pelviza.client.monitor;

/**
 * Configure a TCP Monitor within Device Cloud.
 */
public class TcpMonitorOptions extends PushMonitorOptions {
	private String ackOption;
	private boolean autoReconnect = false;

	public TcpMonitorOptions() {
		// Defaults are an empty ack option and auto-reconnect off.
		this("");
	}

	public TcpMonitorOptions(String ackOption) {
		this(ackOption, false);
	}

	public TcpMonitorOptions(boolean autoReconnect) {
		this("", autoReconnect);
	}

	public TcpMonitorOptions(String ackOption, boolean autoReconnect) {
		// This transport name is what makes MonitorManager treat these options as a TCP monitor.
		super("tcp");
		this.ackOption = ackOption;
		this.autoReconnect = autoReconnect;
	}

	public String getAckOption() {
		return ackOption;
	}

	public void setAckOption(String ackOption) {
		this.ackOption = ackOption;
	}

	public boolean isAutoReconnect() {
		return autoReconnect;
	}

	public void setAutoReconnect(boolean autoReconnect) {
		this.autoReconnect = autoReconnect;
	}
}

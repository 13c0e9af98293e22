/*
 * Ties a TCP push client's connection state to a message handler: connecting starts the handler's
 * reading thread and disconnecting stops it, through a listener registered when this object is
 * built. Connect, disconnect and the connected check delegate to the client.
 */
package com.pelviza.client.monitor;

import com.pelviza.client.push.TcpPushClient;
import com.pelviza.edpsim.ConnectionListener;

import java.io.IOException;

/**
 * Handle the connection of the push client
 */
public class TcpMonitorConnectivityHandler implements MonitorConnectivityHandler {
	private final TcpPushClient client;
	private final TcpPushMessageHandler handler;

	TcpMonitorConnectivityHandler(TcpPushClient client, TcpPushMessageHandler handler) {
		this.client = client;
		this.handler = handler;

		// The listener is added in the constructor, so the handler follows each later connect and
		// disconnect of the client.
		client.addConnectionListener(new ConnectionListener<TcpPushClient>() {

			@Override
			public void connection(TcpPushClient obj) {
				handler.start();
			}

			@Override
			public void disconnection(TcpPushClient obj) {
				handler.stop();
			}
		});
	}

	@Override
	public void connect() throws IOException {
		client.connect();
	}

	@Override
	public void connect(String username, String password) throws IOException {
		client.setUsername(username);
		client.setPassword(password);
		client.connect();
	}

	@Override
	public void disconnect() throws IOException {
		client.disconnect();
	}

	@Override
	public boolean isConnected() {
		return client.isConnected();
	}

	/**
	 * Returns the underlying TCP push client
	 * @return the TCP push client
	 */
	public TcpPushClient getTcpClient() {
		return client;
	}
}

/*
 * Keeps one TCP connection to a push monitor. connect() sends the connect request, checks the
 * response status and starts a daemon thread that reads pushed messages into a queue, which next()
 * drains on the caller's thread. Acknowledgements go back over the same buffered output stream
 * while holding the object lock. When the reading thread ends, it marks the client disconnected,
 * notifies listeners through an executor and, if auto reconnect is on, calls connect() itself. The
 * flags and socket fields are shared between callers and that thread.
 */
package com.pelviza.client.push;

import com.pelviza.edpsim.ConnectionListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A TcpPushClient can be used to connect to a device cloud TCP push monitor. Payloads may be
 * retrieved by calling next().
 * 
 * Reconnect Support:
 * When auto reconnect is enabled, the client tries to connect again whenever the connection
 * is lost, including after a call to disconnect(). It is disabled by default.
 */
public class TcpPushClient {

	private static final Logger log = LoggerFactory.getLogger(TcpPushClient.class);

	private final String host;
	private final int monitorId;
	private String username;
	private String password;

	/**
	 * Volatile so that isConnected(), which takes no lock, sees updates made by the reading
	 * thread.
	 */
	private volatile boolean connected;
	private boolean running = false;
	private final List<ConnectionListener<TcpPushClient>> connectionListeners = new ArrayList<ConnectionListener<TcpPushClient>>();
	/**
	 * Listener callbacks run on this executor rather than on the notifying thread, so a slow
	 * listener does not hold the client lock. Idle threads end after 60 seconds.
	 */
	private final Executor connectionListenerExecutor = new ThreadPoolExecutor(0, 50, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	/**
	 * Messages stay queued across disconnects and reconnects, so next() can still return ones read
	 * before the connection dropped.
	 */
	private final BlockingQueue<TcpPushMessage> queue = new LinkedBlockingQueue<TcpPushMessage>();

	private Socket socket;
	private OutputStream out;
	private InputStream in;
	/**
	 * Milliseconds the reading thread sleeps after each read attempt, including attempts that
	 * timed out; zero skips the sleep.
	 */
	private int waitTime = 0;
	private boolean autoReconnect;	

	public TcpPushClient(String username, String password, int monitorId) {
		this("my.idigi.com", username, password, monitorId);
	}

	public TcpPushClient(String host, String username, String password, int monitorId) {
		this.host = host;
		this.username = username;
		this.password = password;
		this.monitorId = monitorId;
	}

	public TcpPushClient(String host, String username, String password, int monitorId, int waitTime) {
		this.host = host;
		this.username = username;
		this.password = password;
		this.monitorId = monitorId;
		this.waitTime = waitTime;
	}

	// TODO Set final
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	// TODO Set final
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }

	/**
	 * blocks until a connection is completed successfully OR an exception is thrown
	 */
	public synchronized void connect() throws UnknownHostException, IOException {
		if(connected) {
			throw new IOException("Already connected");
		}
		running = true;

		log.info("Connecting to monitor " + monitorId + " on " + host);
		socket = new Socket(host, Protocol.PORT);
		// A read that waits 180 seconds without data throws SocketTimeoutException, which the
		// reading loop logs and retries rather than treating as a lost connection.
		socket.setSoTimeout(180000);
		out = new BufferedOutputStream(socket.getOutputStream());
		in = new BufferedInputStream(socket.getInputStream());

		Protocol.ConnectRequest connectRequest = new Protocol.ConnectRequest(username, password, monitorId);
		connectRequest.send(out);
		// The stream is buffered, so the request only reaches the wire after this flush; without
		// it the response read below would wait for the timeout.
		out.flush();

		Protocol.ConnectResponse response = Protocol.ConnectResponse.read(in);
		// A status of 400 is reported as a bad monitor id, anything above 400 as invalid
		// credentials, and anything else other than 200 as unexpected.
		if(response.getStatus() == 400) {
			throw new IOException("Bad monitor id (error code 400)");
		} else if(response.getStatus() > 400) {
			throw new IOException("Invalid credentials");
		} else if(response.getStatus() != 200) {
			throw new IOException("Unexpected response: " + response.getStatus());
		}
		log.info("Monitor connected");
		final TcpPushClient self = this;
		// Captures this connection's socket so the thread can later tell whether connect() has
		// since replaced it.
		final Socket connSocket = socket;
		Thread dispatch = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while(running) {
						TcpPushMessage msg = null;
						try {
							msg = TcpPushMessage.read(in);
						}
						catch (SocketTimeoutException e){
							log.warn("Monitor timed out waiting for messages, continuing to try");
						}
						if(waitTime != 0){
							Thread.sleep(waitTime);
						}
						if(msg == null){
							continue;
						}
						queue.add(msg);
					}
				} catch(Exception e) {
					// Errors that occur after disconnect() cleared running come from the closed
					// socket and are not logged.
					synchronized (self) {
						if(running) {
							log.warn("Error encountered while processing TCP Monitor " + monitorId + ".", e);
						}
					}
				}
				// the loop also ends without an exception when disconnect() clears running between
				// two messages: the connection is lost either way
				synchronized (self) {
					// Clears connected only if no newer connection has replaced the socket, so an
					// old thread ending late cannot mark a fresh connection down. Listeners are
					// still told of the disconnection, so after disconnect() they can hear it
					// twice.
					if (self.socket == connSocket) {
						self.connected = false;
					}
					notifyConnectionListeners(false);

					// mechanism/behaviour for re-establishing this client's connection when necessary
					if (autoReconnect){
						// Both flags are reset so that connect() does not throw "Already
						// connected". A failed attempt is only logged; this thread then ends and
						// the client stays disconnected.
						self.connected = false;
						self.running = false;
						try {
							self.connect();
						} catch (Exception ex){
							log.error(ex.getMessage(), ex);
						}
					}
				}
			}
		});
		dispatch.setName("MonitorClient:" + monitorId);
		dispatch.setDaemon(true);
		dispatch.start();		
		// connected is set after the thread starts, but the thread's final block needs this lock,
		// which connect() still holds, so it cannot clear the flag before this line.
		connected = true;
		notifyConnectionListeners(true);
	}

	public synchronized void disconnect() throws IOException {
		running = false;
		connected = false;
		// Closing the socket makes the reading thread's blocked read throw, which ends its loop.
		// Called before any connect(), socket is null and this throws NullPointerException.
		socket.close();

		notifyConnectionListeners(false);

		log.info("Disconnected from monitor " + monitorId);
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * blocks until the next message is received
	 */
	public TcpPushMessage next() throws InterruptedException {
		return queue.take();
	}
	
	public TcpPushMessage next(int timeout, TimeUnit units) throws InterruptedException {
		// Returns null if no message arrives within the timeout.
		return queue.poll(timeout, units);
	}

	public synchronized void sendPublishMessageReceived(short dataBlockId) throws IOException {
		if(!connected) {
			throw new IOException("Monitor not connected");
		}
		Protocol.PublishMessageReceived response = new Protocol.PublishMessageReceived(dataBlockId);
		// PublishMessageReceived.send does not flush, so this flush is what puts the
		// acknowledgement on the wire; the lock keeps it from interleaving with other writes. The
		// status defaults to 200.
		response.send(out);
		out.flush();
	}

	public synchronized void sendPublishMessageReceived(short dataBlockId, short status) throws IOException {
		if(!connected) {
			throw new IOException("Monitor not connected");
		}
		Protocol.PublishMessageReceived response = new Protocol.PublishMessageReceived(dataBlockId, status);
		response.send(out);
		out.flush();
	}
	
	/**
	 * when enabled, the dispatch thread reconnects after the connection is lost
	 */
	public void setAutoReconnect(boolean b){
		autoReconnect = b;
	}

	public int getWaitTime(){ return waitTime; }
	public void makeMonitorSlow(int waitTime){	this.waitTime = waitTime; }
	public void makeMonitorFast(){ this.waitTime = 0; }
	
	public void addConnectionListener(ConnectionListener<TcpPushClient> connectionListener){
		connectionListeners.add(connectionListener);
	}
	
	private void notifyConnectionListeners(final boolean connected){
		for (final ConnectionListener<TcpPushClient> monConnListener : connectionListeners) {
			connectionListenerExecutor.execute(new Runnable() {
				public void run() {
					if (connected)
						monConnListener.connection(TcpPushClient.this);
					else
						monConnListener.disconnection(TcpPushClient.this);
				}
			});
		}
	}
}

/*
 * Runs a background thread that pulls messages from a TCP push client, turns each payload into
 * text, inflating zlib payloads, and passes it to the primary listener with a flag telling whether
 * it was compressed. start and stop are synchronized and ignore repeats, so at most one thread
 * runs and stop waits for it to end. The listener is expected to be set before messages arrive.
 */
package com.pelviza.client.monitor;

import com.pelviza.client.push.TcpPushClient;
import com.pelviza.client.push.TcpPushMessage;
import com.pelviza.commons.ByteUtil;

import java.nio.charset.StandardCharsets;
import java.util.zip.DataFormatException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class TcpPushMessageHandler {
	private final static Logger log = LoggerFactory.getLogger(TcpPushMessageHandler.class);
	private final TcpPushClient client;
	private final RunnableHandler runner = new RunnableHandler();
	private Thread handlerThread;
	private Monitor.PrimaryListener listener;
	/**
	 * Volatile so the loop on the handler thread sees stop clearing it.
	 */
	private volatile boolean listening;

	TcpPushMessageHandler(TcpPushClient client) {
		this.client = client;
	}

	void setListener(Monitor.PrimaryListener listener) {
		this.listener = listener;
	}

	// Duplicate start() requests are ignored
	public synchronized void start() {
		if (handlerThread == null) {
			listening = true;
			handlerThread = new Thread(runner);
			handlerThread.start();
		}
	}

	// Requests to stop when already stopped are ignored
	public synchronized void stop() {
		if (handlerThread != null) {
			listening = false;
			// Interrupting breaks a wait in client.next(), which throws InterruptedException,
			// letting the loop see listening is false before join returns.
			handlerThread.interrupt();

			try {
				handlerThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			handlerThread = null;
		}
	}

	private class RunnableHandler implements Runnable {

		@Override
		public void run() {
			while (listening) {
				try {
					TcpPushMessage msg = client.next();
					byte compression = msg.getCompression();

					String msgString = null;
					boolean wasCompressed = false;

					if (compression == MonitorConstants.COMPRESSION_TYPE_NONE) {
						msgString = msg.getPayloadString();
					} else if (compression == MonitorConstants.COMPRESSION_TYPE_ZLIB) {
						msgString = new String(ByteUtil.decompress(msg.getPayload()), StandardCharsets.UTF_8);
						wasCompressed = true;
					} else {
						// A payload with an unknown compression byte is logged and dropped while
						// the loop goes on.
						log.error("Unsupported compression type in push message: " + compression);
					}

					if (msgString != null) {
						listener.messageReceived(msgString, wasCompressed);
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} catch (DataFormatException e) {
					log.error("Problem decompressing data in push message", e);
				}
			}
		}
	}
}

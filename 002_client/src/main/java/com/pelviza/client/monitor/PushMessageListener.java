package com.pelviza.client.monitor;

import com.pelviza.client.resource.PushMessage;

/**
 * Used to register objects to query for new push messages
 *
 * Listeners are given the push messages raw, and the Monitor class does not perform type verification.
 */
public abstract class PushMessageListener<T> {

	/**
	 * Called whenever a push message is received
	 *
	 * @param msg the push message received by the listener
	 */
	public void messageReceived(PushMessage<T> msg) {

	}

	/**
	 * Called whenever a push message is received
	 *
	 * @param msgDetail the push message received by the listener, along with additional parameters
	 * for that particular push
	 */
	public void messageReceived(PushMessageDetail<T> msgDetail) {
		// By default the detailed callback forwards only the message, so subclasses override
		// whichever form they need.
		PushMessage<T> msg = msgDetail.getMsg();
		this.messageReceived(msg);
	}

	/**
	 * Notifies when a keep-alive is received for the monitor.
	 */
	public void keepAlive() {
		
	}
}

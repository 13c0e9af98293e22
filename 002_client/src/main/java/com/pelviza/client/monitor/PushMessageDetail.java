package com.pelviza.client.monitor;

import com.pelviza.client.resource.PushMessage;

/**
 * Internal class for passing push message details to listeners. There is no publicly accessible
 * API exposure of this class.
 * 
 *
 * @param <T> the type of the push message
 */
public class PushMessageDetail<T> {
	private final PushMessage<T> msg;
	private String messageText;
	/**
	 * -1 means no batch info was set.
	 */
	private int batchSize = -1;
	private int itemIndex = -1;
	private boolean wasCompressed = false;
	
	public PushMessageDetail(PushMessage<T> msg) {
		this.msg = msg;
	}
	
	public PushMessage<T> getMsg() {
		return msg;
	}

	public String getMessageText() {
		return messageText;
	}
	
	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	/**
	 * Sets information on the current message that relates to it being part of a set of PushMessages
	 * sent in bulk. Note: This does not have to be a batch sent by the manager, two PushMessages
	 * can queue up simultaneously which will trigger this method.
	 * @param index index within the batch, in order of receipt, with 0 based indexing
	 * @param size size of the set of push messages being sent in bulk
	 */
	public void setBatchInfo(int index, int size) {
		this.batchSize = size;
		this.itemIndex = index;
	}

	public void setCompressed(boolean val) {
		wasCompressed = val;
	}
	
	public boolean wasCompressed() {
		return wasCompressed;
	}
	
	public int getBatchSize() {
		return batchSize;
	}
	
	public int getBatchItemIndex() {
		return itemIndex;
	}
}

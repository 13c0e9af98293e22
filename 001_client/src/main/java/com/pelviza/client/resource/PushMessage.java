/*
 * Wraps one pushed resource with its topic, group, operation, timestamp and replay flag, as a
 * mutable bean that PushMessageConverter fills through setters.
 */
package com.pelviza.client.resource;

import org.joda.time.DateTime;

public class PushMessage<T> {
	private String topic;
	private String group;
	private Operation operation;
	private DateTime timestamp;
	/**
	 * Boxed, but the converter always sets it to true or false.
	 */
	private Boolean replay;
	private T resource;
	/**
	 * The runtime class of resource, kept because T is erased. The converter sets it together with
	 * the resource and leaves both null when the type is unregistered.
	 */
	private Class<T> type;

	public String getTopic() {
		return topic;
	}

	public String getGroup() {
		return group;
	}

	public Operation getOperation() {
		return operation;
	}

	public DateTime getTimestamp() {
		return timestamp;
	}

	public Boolean getReplay() {
		return replay;
	}

	public T getResource() {
		return resource;
	}

	public Class<T> getType() {
		return type;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	public void setTimestamp(DateTime timestamp) {
		this.timestamp = timestamp;
	}

	public void setReplay(Boolean replay) {
		this.replay = replay;
	}

	public void setResource(T result) {
		this.resource = result;
	}

	public void setType(Class<T> type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "PushMessage [topic=" + topic + ", group=" + group
				+ ", operation=" + operation + ", timestamp=" + timestamp
				+ ", replay=" + replay + ", resource=" + resource + ", type="
				+ type + "]";
	}
}

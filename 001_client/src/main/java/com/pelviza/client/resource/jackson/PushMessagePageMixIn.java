/*
 * Mix-in that setupMapper registers for Page. Push query results read count, size, the list of
 * PushMessage items and the cursor, next_uri, polling_cursor and polling_uri strings, and any
 * other field is ignored.
 */
package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.PushMessage;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class PushMessagePageMixIn {

	@JsonProperty("count")
	public abstract void setCount(Integer count);

	@JsonProperty("size")
	public abstract void setSize(Integer size);

	@JsonProperty("list")
	public abstract void setItems(List<PushMessage> items);

	@JsonProperty("cursor")
	public abstract void setCursor(String cursor);

	@JsonProperty("next_uri")
	public abstract void setNext_uri(String nextUri);

	@JsonProperty("polling_cursor")
	public abstract void setPolling_cursor(String pollingCursor);

	@JsonProperty("polling_uri")
	public abstract void setPolling_uri(String pollingUri);
}

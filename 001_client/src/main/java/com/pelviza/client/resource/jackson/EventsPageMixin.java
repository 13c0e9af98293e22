package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.EventsResource;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Codehaus paging mix-in for pages of events; items under "list" bind to EventsResource and
 * unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class EventsPageMixin {

	@JsonProperty("count")
	public abstract void setCount(Integer count);

	@JsonProperty("start")
	public abstract void setStart(Integer start);

	@JsonProperty("size")
	public abstract void setSize(Integer size);

	@JsonProperty("total")
	public abstract void setTotal(Integer total);

	@JsonProperty("list")
	public abstract void setItems(List<EventsResource> items);
}

/*
 * Jackson mix-in for a page of JobsResource items. It binds the JSON keys count, start, size,
 * total and list to the matching setters.
 */
package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.JobsResource;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public abstract class JobsPageMixin {
	@JsonProperty("count")
	public abstract void setCount(Integer count);

	@JsonProperty("start")
	public abstract void setStart(Integer start);

	@JsonProperty("size")
	public abstract void setSize(Integer size);

	@JsonProperty("total")
	public abstract void setTotal(Integer count);

	@JsonProperty("list")
	public abstract void setItems(List<JobsResource> items);
}

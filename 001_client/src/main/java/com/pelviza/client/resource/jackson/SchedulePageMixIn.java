/*
 * Jackson settings for a schedule list reply that map its paging fields onto setters: resultSize
 * to count, requestedStartRow to start, requestedSize to size, resultTotalRows to total, and items
 * to the ScheduleResource list.
 */
package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.ScheduleResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public abstract class SchedulePageMixIn {

	@JsonProperty("resultSize")
	public abstract void setCount(Integer count);

	@JsonProperty("requestedStartRow")
	public abstract void setStart(Integer start);

	@JsonProperty("requestedSize")
	public abstract void setSize(Integer size);

	@JsonProperty("resultTotalRows")
	public abstract void setTotal(Integer total);

	@JsonProperty("items")
	public abstract void setItems(List<ScheduleResource> items);
}

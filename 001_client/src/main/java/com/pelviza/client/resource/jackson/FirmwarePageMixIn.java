package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.FirmwareResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Paging mix-in for pages of firmware; items under "list" bind to FirmwareResource and unknown
 * fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class FirmwarePageMixIn {

	@JsonProperty("count")
	public abstract void setCount(Integer count);

	@JsonProperty("start")
	public abstract void setStart(Integer start);

	@JsonProperty("size")
	public abstract void setSize(Integer size);

	@JsonProperty("total")
	public abstract void setTotal(Integer total);

	@JsonProperty("list")
	public abstract void setItems(List<FirmwareResource> items);
}

/*
 * Mix-in for a page of ReportConfigResource items. The JSON keys count, start, size, total and
 * list are bound to setters, and unknown fields are skipped instead of failing the read.
 */
package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.ReportConfigResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class ReportConfigPageMixIn {

	@JsonProperty("count")
	public abstract void setCount(Integer count);

	@JsonProperty("start")
	public abstract void setStart(Integer start);

	@JsonProperty("size")
	public abstract void setSize(Integer size);

	@JsonProperty("total")
	public abstract void setTotal(Integer count);

	@JsonProperty("list")
	public abstract void setItems(List<ReportConfigResource> items);

}

/*
 * Mix-in for a page of UsersResource items that ignores unknown fields and binds count, start,
 * size, total and list to setters. Its JsonProperty comes from org.codehaus.jackson, while
 * JsonIgnoreProperties comes from com.fasterxml.jackson.
 */
package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.UsersResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class PageMixin {

	@JsonProperty("count")
	public abstract void setCount(Integer count);

	@JsonProperty("start")
	public abstract void setStart(Integer start);

	@JsonProperty("size")
	public abstract void setSize(Integer size);

	@JsonProperty("total")
	public abstract void setTotal(Integer count);

	@JsonProperty("list")
	public abstract void setItems(List<UsersResource> items);
}

/*
 * Generic mix-in that maps the JSON key list to both the items getter and the items setter.
 */
package com.pelviza.client.resource.jackson;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public abstract class ListPageMixin<T> {

	@JsonProperty("list")
	public abstract void setItems(List<T> items);

	@JsonProperty("list")
	public abstract List<T> getItems();
}

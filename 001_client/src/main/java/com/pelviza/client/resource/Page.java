package com.pelviza.client.resource;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One page of a JSON (v1) web service listing: the paging fields the service sends and the items
 * of the page, which the service sends as "list" (read so by plain mappers too). Mix-ins map the
 * service's field names onto these setters for the mappers that use them.
 */
public class Page<T> {

	private Integer count;
	private Integer start;
	private Integer size;
	private Integer total;
	private List<T> items;
	private String cursor;
	private String next_uri;
	private String polling_cursor;
	private String polling_uri;

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Integer getStart() {
		return start;
	}

	public void setStart(Integer start) {
		this.start = start;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	public List<T> getItems() {
		return items;
	}

	@JsonProperty("list")
	public void setItems(List<T> items) {
		this.items = items;
	}

	public String getCursor() {
		return cursor;
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}

	public String getNext_uri() {
		return next_uri;
	}

	public void setNext_uri(String next_uri) {
		this.next_uri = next_uri;
	}

	public String getPolling_cursor() {
		return polling_cursor;
	}

	public void setPolling_cursor(String polling_cursor) {
		this.polling_cursor = polling_cursor;
	}

	public String getPolling_uri() {
		return polling_uri;
	}

	public void setPolling_uri(String polling_uri) {
		this.polling_uri = polling_uri;
	}
}

package com.pelviza.client.resource.jackson;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Paging mix-in for pages of devices, read with the (codehaus) mapper of the devices client: the
 * "list" array holds the items and unknown fields are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class DevicePageMixIn<T> {

	@JsonProperty("list")
	public abstract void setItems(List<T> items);
}

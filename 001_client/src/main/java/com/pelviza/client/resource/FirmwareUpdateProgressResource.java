/*
 * Carries the update-progress report for one device: a record id, a customer id, a device id and
 * an ordered list of progress entries. JSON names come from @JsonProperty, and properties the
 * class does not know are ignored. Equality, hashing and the text form all include the whole list.
 */
package com.pelviza.client.resource;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FirmwareUpdateProgressResource implements Serializable{

	private static final long serialVersionUID = 1L;
	  @JsonProperty("id")
	  private Long id;
	  @JsonProperty("customer_id")
	  private Integer cstId;
	  @JsonProperty("device_id")
	  private String deviceId;
	  /**
	   * In XML the entries are wrapped in one progress element, with a progress_entry child for
	   * each item, for example <progress><progress_entry>…</progress_entry></progress>.
	   */
	  @JsonProperty("progress")
	  @JacksonXmlElementWrapper(localName = "progress")
	  @JacksonXmlProperty(localName = "progress_entry")
	  private List<FirmwareUpdateProgressEntryResource> progress = new ArrayList<>();
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Integer getCstId() {
		return cstId;
	}
	public void setCstId(Integer cstId) {
		this.cstId = cstId;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public List<FirmwareUpdateProgressEntryResource> getProgress() {
		return progress;
	}
	/**
	 * Stores the caller's list reference rather than a copy, so later changes to that list show up
	 * here. Passing null replaces the initial empty list.
	 */
	public void setProgress(List<FirmwareUpdateProgressEntryResource> progress) {
		this.progress = progress;
	}
	/**
	 * The list's hash, and therefore this one, depends on each entry's own hashCode and on their
	 * order.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(cstId, deviceId, id, progress);
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FirmwareUpdateProgressResource other = (FirmwareUpdateProgressResource) obj;
		return Objects.equals(cstId, other.cstId) && Objects.equals(deviceId, other.deviceId)
				&& Objects.equals(id, other.id) && Objects.equals(progress, other.progress);
	}
	@Override
	public String toString() {
		return "FirmwareUpdateProgressResource{id=" + id + ", cstId=" + cstId + ", deviceId=" + deviceId + ", progress="
				+ progress + "}";
	}


}

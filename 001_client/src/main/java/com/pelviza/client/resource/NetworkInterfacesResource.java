/*
 * Carries a network interface as JSON with snake_case names, mapped by Jackson through its getters
 * and setters, plus error_status, error_message and error_context fields. Jackson turns each
 * getX_y pair into the property x_y, so getDevice_id maps to device_id. equals and hashCode
 * compare only the nine data fields, so two instances that differ only in their error fields count
 * as equal. toString prints all twelve fields.
 */
package com.pelviza.client.resource;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.gson.JsonElement;

import java.util.Objects;

/**
 * NON_EMPTY leaves out null fields and empty strings when writing. ignoreUnknown lets reading skip
 * JSON properties that have no matching setter instead of failing.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class NetworkInterfacesResource {
	/**
	 * These fields have package access, so code in this package can set them without going through
	 * the setters.
	 */
	String device_id;
	Integer customer_id;

	String interface_type;

	String sim_id;
	String phone_number;
	Boolean active;
	String imsi;

	String server_phone;
	String server_keyword;

	Integer error_status;
	String error_message;
	/**
	 * A Gson JsonElement, which Jackson does not map on its own. JsonIgnore keeps it out of both
	 * writing and reading, so it is filled only by calling setError_context directly.
	 */
	@JsonIgnore
	JsonElement error_context;

	public NetworkInterfacesResource() {
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public Integer getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(Integer customer_id) {
		this.customer_id = customer_id;
	}

	public String getInterface_type() {
		return interface_type;
	}

	public void setInterface_type(String interface_type) {
		this.interface_type = interface_type;
	}

	public String getSim_id() {
		return sim_id;
	}

	public void setSim_id(String sim_id) {
		this.sim_id = sim_id;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getServer_phone() {
		return server_phone;
	}

	public void setServer_phone(String server_phone) {
		this.server_phone = server_phone;
	}

	public String getServer_keyword() {
		return server_keyword;
	}

	public void setServer_keyword(String server_keyword) {
		this.server_keyword = server_keyword;
	}

	public Integer getError_status() {
		return error_status;
	}

	public void setError_status(Integer error_status) {
		this.error_status = error_status;
	}

	public String getError_message() {
		return error_message;
	}

	public void setError_message(String error_message) {
		this.error_message = error_message;
	}

	public JsonElement getError_context() {
		return error_context;
	}

	public void setError_context(JsonElement error_context) {
		this.error_context = error_context;
	}

	@Override
	public int hashCode() {
		// Hashes the same nine fields that equals compares, so equal instances always share a hash
		// code. Objects.hash counts a null as 0.
		return Objects.hash(active, customer_id, device_id, imsi, interface_type, phone_number, server_keyword, server_phone, sim_id);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NetworkInterfacesResource other = (NetworkInterfacesResource) obj;
		// Objects.equals treats two nulls as equal, so fields left unset on both sides do not
		// break equality.
		return Objects.equals(active, other.active) && Objects.equals(customer_id, other.customer_id) && Objects.equals(device_id, other.device_id)
				&& Objects.equals(imsi, other.imsi) && Objects.equals(interface_type, other.interface_type)
				&& Objects.equals(phone_number, other.phone_number) && Objects.equals(server_keyword, other.server_keyword)
				&& Objects.equals(server_phone, other.server_phone) && Objects.equals(sim_id, other.sim_id);
	}

	@Override
	public String toString() {
		return "NetworkInterfacesResource [device_id=" + device_id + ", customer_id=" + customer_id + ", interface_type=" + interface_type + ", sim_id="
				+ sim_id + ", phone_number=" + phone_number + ", active=" + active + ", imsi=" + imsi + ", server_phone=" + server_phone
				+ ", server_keyword=" + server_keyword + ", error_status=" + error_status + ", error_message=" + error_message + ", error_context="
				+ error_context + "]";
	}
}

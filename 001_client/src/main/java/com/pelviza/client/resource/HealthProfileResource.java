/*
 * Describes a health profile with an id, a customer id, a type name, a last-modified value and
 * four boolean level or enabled flags, and ignores unknown JSON properties. The fields are
 * primitives apart from the two strings, so any property missing from the input reads as 0 or
 * false. equals and hashCode are written out by hand over all eight fields, using the same
 * per-type hashes that Boolean.hashCode and Long.hashCode produce.
 */
package com.pelviza.client.resource;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HealthProfileResource {


	/**
	 * The fields have package-private access, so other classes in this package can read and write
	 * them without the accessors.
	 */
	String id;
	int cstId;
	String healthProfileType;
	long lastModified;
	boolean deviceLevel;
	boolean deviceTypeLevel;
	boolean enabled;
	boolean groupLevel;
	
	
	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public int getCstId() {
		return cstId;
	}


	public void setCstId(int cstId) {
		this.cstId = cstId;
	}


	public String getHealthProfileType() {
		return healthProfileType;
	}


	public void setHealthProfileType(String healthProfileType) {
		this.healthProfileType = healthProfileType;
	}


	public long getLastModified() {
		return lastModified;
	}


	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}


	public boolean isDeviceLevel() {
		return deviceLevel;
	}


	public void setDeviceLevel(boolean deviceLevel) {
		this.deviceLevel = deviceLevel;
	}


	public boolean isDeviceTypeLevel() {
		return deviceTypeLevel;
	}


	public void setDeviceTypeLevel(boolean deviceTypeLevel) {
		this.deviceTypeLevel = deviceTypeLevel;
	}


	public boolean isEnabled() {
		return enabled;
	}


	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


	public boolean isGroupLevel() {
		return groupLevel;
	}


	public void setGroupLevel(boolean groupLevel) {
		this.groupLevel = groupLevel;
	}

	@Override
	public int hashCode() {
		// Builds the hash by repeatedly multiplying by 31 and adding each field. For example,
		// starting at 1 with cstId 5 gives 31*1+5 = 36 before the flags are folded in.
		final int prime = 31;
		int result = 1;
		result = prime * result + cstId;
		// Using 1231 for true and 1237 for false matches what Boolean.hashCode returns.
		result = prime * result + (deviceLevel ? 1231 : 1237);
		result = prime * result + (deviceTypeLevel ? 1231 : 1237);
		result = prime * result + (enabled ? 1231 : 1237);
		result = prime * result + (groupLevel ? 1231 : 1237);
		// A null string adds 0, which mirrors the null check in equals.
		result = prime * result + ((healthProfileType == null) ? 0 : healthProfileType.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		// Folds the long into an int by XOR-ing its two halves. For lastModified 2^32+1, the shift
		// gives 1, the XOR gives 2^32, and the int cast gives 0.
		result = prime * result + (int) (lastModified ^ (lastModified >>> 32));
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HealthProfileResource other = (HealthProfileResource) obj;
		if (cstId != other.cstId)
			return false;
		if (deviceLevel != other.deviceLevel)
			return false;
		if (deviceTypeLevel != other.deviceTypeLevel)
			return false;
		if (enabled != other.enabled)
			return false;
		if (groupLevel != other.groupLevel)
			return false;
		// Treats two null types as equal and a null type against a non-null one as unequal.
		if (healthProfileType == null) {
			if (other.healthProfileType != null)
				return false;
		} else if (!healthProfileType.equals(other.healthProfileType))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (lastModified != other.lastModified)
			return false;
		return true;
	}


	@Override
	public String toString() {
		// Lists the fields in a different order from their declarations, with enabled placed right
		// after the type.
		return "HealthProfileResource [id=" + id + ", cstId=" + cstId + ", healthProfileType=" + healthProfileType
				+ ", enabled=" + enabled + ", lastModified=" + lastModified + ", deviceLevel=" + deviceLevel
				+ ", deviceTypeLevel=" + deviceTypeLevel + ", groupLevel=" + groupLevel + "]";
	}


}

/*
 * Describes one notification as a mutable bean with value-based equality over all eight fields.
 * Two instances with the same id, name, description, customer, enabled flag, type, target and
 * config are equal and hash alike.
 */
package com.pelviza.client.resource;

public class NotificationResource {

	private Integer ntfId;
	private String ntfName;
	private String ntfDescription;
	/**
	 * Primitive int, unlike the boxed ntfId, so an unset customer id reads as 0 and can never be
	 * null.
	 */
	private int cstId;
	private boolean ntfEnabled;
	/**
	 * Kept as a plain short. Nothing here restricts which values are allowed.
	 */
	private short ntfType;
	private String ntfTarget;
	private String ntfConfig;

	public Integer getNtfId() {
		return ntfId;
	}

	public void setNtfId(Integer ntfId) {
		this.ntfId = ntfId;
	}

	public String getNtfName() {
		return ntfName;
	}

	public void setNtfName(String ntfName) {
		this.ntfName = ntfName;
	}

	public String getNtfDescription() {
		return ntfDescription;
	}

	public void setNtfDescription(String ntfDescription) {
		this.ntfDescription = ntfDescription;
	}

	public int getCstId() {
		return cstId;
	}

	public void setCstId(int cstId) {
		this.cstId = cstId;
	}

	public boolean isNtfEnabled() {
		return ntfEnabled;
	}

	public void setNtfEnabled(boolean ntfEnabled) {
		this.ntfEnabled = ntfEnabled;
	}

	public short getNtfType() {
		return ntfType;
	}

	public void setNtfType(short ntfType) {
		this.ntfType = ntfType;
	}

	public String getNtfTarget() {
		return ntfTarget;
	}

	public void setNtfTarget(String ntfTarget) {
		this.ntfTarget = ntfTarget;
	}

	public String getNtfConfig() {
		return ntfConfig;
	}

	public void setNtfConfig(String ntfConfig) {
		this.ntfConfig = ntfConfig;
	}

	@Override
	public int hashCode() {
		// Folds each field into result by multiplying by 31 and adding the field's hash, with 0
		// for null. For example, with cstId 5 the first step gives 31 * 1 + 5 = 36.
		final int prime = 31;
		int result = 1;
		result = prime * result + cstId;
		result = prime * result + ((ntfConfig == null) ? 0 : ntfConfig.hashCode());
		result = prime * result + ((ntfDescription == null) ? 0 : ntfDescription.hashCode());
		// 1231 and 1237 are the same values Boolean.hashCode returns for true and false.
		result = prime * result + (ntfEnabled ? 1231 : 1237);
		result = prime * result + ((ntfId == null) ? 0 : ntfId.hashCode());
		result = prime * result + ((ntfName == null) ? 0 : ntfName.hashCode());
		result = prime * result + ((ntfTarget == null) ? 0 : ntfTarget.hashCode());
		// The short is widened to int and added directly, so its own value serves as its hash.
		result = prime * result + ntfType;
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
		NotificationResource other = (NotificationResource) obj;
		// Compares the fields in the same order as hashCode and returns false at the first
		// mismatch. Each nullable field matches only when both sides are null or equals holds.
		if (cstId != other.cstId)
			return false;
		if (ntfConfig == null) {
			if (other.ntfConfig != null)
				return false;
		} else if (!ntfConfig.equals(other.ntfConfig))
			return false;
		if (ntfDescription == null) {
			if (other.ntfDescription != null)
				return false;
		} else if (!ntfDescription.equals(other.ntfDescription))
			return false;
		if (ntfEnabled != other.ntfEnabled)
			return false;
		if (ntfId == null) {
			if (other.ntfId != null)
				return false;
		} else if (!ntfId.equals(other.ntfId))
			return false;
		if (ntfName == null) {
			if (other.ntfName != null)
				return false;
		} else if (!ntfName.equals(other.ntfName))
			return false;
		if (ntfTarget == null) {
			if (other.ntfTarget != null)
				return false;
		} else if (!ntfTarget.equals(other.ntfTarget))
			return false;
		if (ntfType != other.ntfType)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "NotificationResource [ntfId=" + ntfId + ", ntfName=" + ntfName + ", ntfDescription=" + ntfDescription + ", cstId=" + cstId
		    + ", ntfEnabled=" + ntfEnabled + ", ntfType=" + ntfType + ", ntfTarget=" + ntfTarget + ", ntfConfig=" + ntfConfig + "]";
	}
}

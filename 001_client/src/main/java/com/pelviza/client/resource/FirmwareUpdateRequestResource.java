/*
 * Forms the body of a firmware update request: the target selection, a version, a file and two
 * flags, with snake_case JSON names. The flags are Boolean wrappers, so a flag that was never set
 * stays null rather than reading as false. Value equality and hashing cover all five properties.
 */
package com.pelviza.client.resource;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * This ignore-unknown annotation is from the org.codehaus package, while the property names below
 * use the fasterxml package. Each mapper reads only the annotations of its own library.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FirmwareUpdateRequestResource implements Serializable {
	private static final long serialVersionUID = 1L;
	 /**
	  * Compared in equals and hashed in hashCode through TargetsResource's own equals and
	  * hashCode.
	  */
	 @JsonProperty("targets")
	 private TargetsResource targets;
	 @JsonProperty("version")
	 private String version;
	 @JsonProperty("file")
	 private String file;
	 @JsonProperty("allow_offline")
	 private Boolean allowOffline;
	 @JsonProperty("wait_for_reconnect")
	 private Boolean waitForReconnect;
	public TargetsResource getTargets() {
		return targets;
	}
	public void setTargets(TargetsResource targets) {
		this.targets = targets;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public Boolean getAllowOffline() {
		return allowOffline;
	}
	public void setAllowOffline(Boolean allowOffline) {
		this.allowOffline = allowOffline;
	}
	public Boolean getWaitForReconnect() {
		return waitForReconnect;
	}
	public void setWaitForReconnect(Boolean waitForReconnect) {
		this.waitForReconnect = waitForReconnect;
	}
	/**
	 * Hashes the same five fields that equals compares. Their order here differs from the field
	 * order, which does not affect correctness.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(allowOffline, file, targets, version, waitForReconnect);
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FirmwareUpdateRequestResource other = (FirmwareUpdateRequestResource) obj;
		return Objects.equals(allowOffline, other.allowOffline) && Objects.equals(file, other.file)
				&& Objects.equals(targets, other.targets) && Objects.equals(version, other.version)
				&& Objects.equals(waitForReconnect, other.waitForReconnect);
	}
	@Override
	public String toString() {
		// Prints targets through TargetsResource.toString and prints null for any unset property.
		return "FirmwareUpdateRequestResource{targets=" + targets + ", version=" + version + ", file=" + file
				+ ", allowOffline=" + allowOffline + ", waitForReconnect=" + waitForReconnect + "}";
	}
	
}

/*
 * Describes a group as a plain mutable bean: an id, name, description, path, parent id, customer
 * id and relative path. It carries no mapping annotations, so the property names are taken from
 * the getters and setters. Two groups are equal when all seven fields match, and the hash is built
 * from the same fields.
 */
package com.pelviza.client.resource;

import java.util.Objects;

public class GroupResource {

	/**
	 * Every id is an Integer wrapper, so an unset id or parent id is null rather than 0.
	 */
	private Integer grpId;
	private String grpName;
	private String grpDescription;
	private String grpPath;
	private Integer grpParentId;
	private Integer cstId;
	private String grpRelPath;

	/**
	 * Leaves every field null until the setters run.
	 */
	public GroupResource() {

	}

	public Integer getGrpId() {
		return grpId;
	}

	public void setGrpId(Integer grpId) {
		this.grpId = grpId;
	}

	public String getGrpName() {
		return grpName;
	}

	public void setGrpName(String grpName) {
		this.grpName = grpName;
	}

	public String getGrpDescription() {
		return grpDescription;
	}

	public void setGrpDescription(String grpDescription) {
		this.grpDescription = grpDescription;
	}

	public String getGrpPath() {
		return grpPath;
	}

	public void setGrpPath(String grpPath) {
		this.grpPath = grpPath;
	}

	public Integer getGrpParentId() {
		return grpParentId;
	}

	public void setGrpParentId(Integer grpParentId) {
		this.grpParentId = grpParentId;
	}

	public Integer getCstId() {
		return cstId;
	}

	public void setCstId(Integer cstId) {
		this.cstId = cstId;
	}

	public String getGrpRelPath() {
		return grpRelPath;
	}

	public void setGrpRelPath(String grpRelPath) {
		this.grpRelPath = grpRelPath;
	}

	@Override
	public String toString() {
		return "GroupResource [grpId=" + grpId + ", grpName=" + grpName + ", grpDescription=" + grpDescription
				+ ", grpPath=" + grpPath + ", grpParentId=" + grpParentId + ", cstId=" + cstId + ", grpRelPath="
				+ grpRelPath + "]";
	}

	/**
	 * Hashes the same seven fields that equals compares, keeping equal objects in the same hash
	 * bucket.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(cstId, grpDescription, grpId, grpName, grpParentId, grpPath, grpRelPath);
	}

	/**
	 * Requires the exact same class and compares each field with Objects.equals, so two null
	 * fields count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GroupResource other = (GroupResource) obj;
		return Objects.equals(cstId, other.cstId) && Objects.equals(grpDescription, other.grpDescription)
				&& Objects.equals(grpId, other.grpId) && Objects.equals(grpName, other.grpName)
				&& Objects.equals(grpParentId, other.grpParentId) && Objects.equals(grpPath, other.grpPath)
				&& Objects.equals(grpRelPath, other.grpRelPath);
	}

}

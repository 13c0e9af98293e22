package com.pelviza.client.resource;

/**
 * Scope of a JSON (v1) alert: the kind of scope (for example Global, Resource, Device, Group) and
 * the value it applies to.
 */
public class AlertsScopeResource implements Cloneable {

	private String type;
	private String value;

	public AlertsScopeResource() {
	}

	public AlertsScopeResource(String type, String value) {
		this.type = type;
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * In-place merge: the non-null values of {@code changes} replace the ones here.
	 * @param changes merged on top of this object's values
	 */
	public void merge(AlertsScopeResource changes) {
		if (changes.type != null) {
			this.type = changes.type;
		}
		if (changes.value != null) {
			this.value = changes.value;
		}
	}

	@Override
	public AlertsScopeResource clone() {
		try {
			return (AlertsScopeResource) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String toString() {
		return "AlertsScopeResource [type=" + type + ", value=" + value + "]";
	}
}

/*
 * Plain mutable holder of one alert: who owns it (id, customer_id), what kind it is (type_id,
 * type), its on/off flag and priority, a fire rule, a reset rule and a scope held as separate
 * objects, and three error fields. clone is the only method with logic. It returns a copy whose
 * rules and scope are separate objects. error_context and every other field are left as
 * Object.clone copies them. toString prints only the main fields, not customer_id, type_id,
 * description, internal or the error fields.
 */
package com.pelviza.client.resource;

/**
 * An alert of the JSON (v1) alerts web service (alerts/v1/inventory). Field names are the JSON
 * names.
 */
public class AlertsResource implements Cloneable {

	private Integer id;
	private String name;
	private Integer customer_id;
	private Integer type_id;
	private String type;
	private String description;
	private Boolean enabled;
	private String priority;
	private Boolean internal;
	private AlertsRuleResource fire;
	private AlertsRuleResource reset;
	private AlertsScopeResource scope;
	/**
	 * Nested alert of this same class; clone does not copy it, so a clone and the original point
	 * at one object.
	 */
	private AlertsResource error_context;
	private String error_message;
	private Integer error_status;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(Integer customer_id) {
		this.customer_id = customer_id;
	}

	public Integer getType_id() {
		return type_id;
	}

	public void setType_id(Integer type_id) {
		this.type_id = type_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	/**
	 * Same value as getEnabled; either may be null, so unboxing the result to boolean throws when
	 * the flag was never set.
	 */
	public Boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public Boolean getInternal() {
		return internal;
	}

	public void setInternal(Boolean internal) {
		this.internal = internal;
	}

	public AlertsRuleResource getFire() {
		return fire;
	}

	public void setFire(AlertsRuleResource fire) {
		this.fire = fire;
	}

	public AlertsRuleResource getReset() {
		return reset;
	}

	public void setReset(AlertsRuleResource reset) {
		this.reset = reset;
	}

	public AlertsScopeResource getScope() {
		return scope;
	}

	public void setScope(AlertsScopeResource scope) {
		this.scope = scope;
	}

	public AlertsResource getError_context() {
		return error_context;
	}

	public void setError_context(AlertsResource error_context) {
		this.error_context = error_context;
	}

	public String getError_message() {
		return error_message;
	}

	public void setError_message(String error_message) {
		this.error_message = error_message;
	}

	public Integer getError_status() {
		return error_status;
	}

	public void setError_status(Integer error_status) {
		this.error_status = error_status;
	}

	/**
	 * Copies the rules and the scope too, so changing them on the clone leaves this alert as it is.
	 */
	@Override
	public AlertsResource clone() {
		try {
			// Object.clone copies every field as is, so fire, reset and scope would still be
			// shared with the original until replaced below.
			AlertsResource that = (AlertsResource) super.clone();
			if (fire != null) that.fire = fire.clone();
			if (reset != null) that.reset = reset.clone();
			if (scope != null) that.scope = scope.clone();
			return that;
		} catch (CloneNotSupportedException e) {
			// Cannot happen while the class implements Cloneable; wrapped so callers need not
			// handle a checked exception.
			throw new RuntimeException(e);
		}
	}

	@Override
	public String toString() {
		return "AlertsResource [id=" + id + ", name=" + name + ", type=" + type + ", enabled=" + enabled
				+ ", priority=" + priority + ", fire=" + fire + ", reset=" + reset + ", scope=" + scope + "]";
	}
}

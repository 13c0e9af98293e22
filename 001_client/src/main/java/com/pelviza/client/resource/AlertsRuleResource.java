package com.pelviza.client.resource;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Container class for generic rule parameters such
 * as limits and rates.
 */
public class AlertsRuleResource implements Cloneable {

  /**
   * Null means unset, which isDisabled reports as false and merge leaves unchanged.
   */
  private Boolean disabled; //defaults to false.

  private Map<String, String> parameters = new HashMap<>();

  public AlertsRuleResource() {
  }

  /**
   * Takes alternating names and values, for example ("limit", "5", "rate", "2") gives {limit=5,
   * rate=2}.
   */
  public AlertsRuleResource(String... params) {
    this();
    // An odd count would leave a name without a value, so it is rejected before anything is
    // stored.
    if (params.length % 2 != 0) {
      throw new IllegalArgumentException("Specify any number of parameters and their values. At least one value is missing.");
    }
    for (int p = 0; p < params.length; p += 2) {
      // If a name repeats, the later value replaces the earlier one.
      parameters.put(params[p], params[p + 1]);
    }
  }

  public Boolean isDisabled() {
    // A missing value is reported as enabled, that is, not disabled.
    if (disabled == null) {
      return false;
    } else {
      return disabled;
    }
  }

  public void setDisabled(boolean disabled) {
    this.disabled = disabled;
  }

  public Map<String, String> getParameters() {
    return parameters;
  }

  public void setParameters(Map<String, String> parameters) {
    this.parameters = parameters;
  }

  /**
   * Recreates the map if a caller set it to null, then returns the value it replaced, or null.
   */
  public String put(String parameter, String value) {
    if (parameters == null) {
      parameters = new HashMap<>();
    }
    return parameters.put(parameter, value);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    AlertsRuleResource that = (AlertsRuleResource) o;
    return disabled == that.disabled && Objects.equals(parameters, that.parameters);
  }

  @Override
  public int hashCode() {
    return Objects.hash(disabled, parameters);
  }

  @Override
  public String toString() {
    return "AlertsRuleResource{" +
            "disabled=" + disabled +
            ", parameters=" + parameters +
            '}';
  }

  /**
   * The parameter map is copied, so changes to the clone's parameters do not affect this object;
   * the keys and values are the same String objects.
   */
  @Override
  public AlertsRuleResource clone() {
    try {
      // Cloneable is implemented, so this exception is not expected here.
      AlertsRuleResource that = (AlertsRuleResource) super.clone();
      that.parameters = new HashMap<>();
      that.parameters.putAll(this.parameters);
      return that;
    } catch (CloneNotSupportedException e) {
      //unexpected..
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Performs an in-place merge operation where the values in {@code changes} are used
   * to replace any values available in this object. This object is
   * merged in-place and thus, will be modified by this merge operation.
   *
   * For best results, clone this object before operating on it with a merge change.
   *
   * @param changes merged on top of this object values.
   */
  public void merge(AlertsRuleResource changes) {
    // Only an explicit disabled value from the changes replaces this one; null keeps the current
    // value.
    if (changes.disabled != null) {
      this.disabled = changes.disabled;
    }
    // Keys in the changes overwrite matching keys here; other keys stay as they are.
    this.parameters.putAll(changes.parameters);
  }

}

/*
 * A mutable data holder for one configuration record: 26 snake_case fields, each with a plain
 * getter and setter, plus a nested holder for the on_remediate action. Every field is a wrapper or
 * reference type, so null stands for "not set", and no accessor replaces null with a default.
 * equals, hashCode and toString each cover every field, and equality is by value. The Jackson
 * annotations control what is written and read when the object is serialized.
 */
package com.pelviza.client.resource;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * NON_EMPTY (com.fasterxml Jackson) leaves out null values, empty strings and empty collections
 * when writing. An unset flag or an empty groups set is therefore absent from the output rather
 * than written as null. The org.codehaus ignoreUnknown flag below lets a mapper of that library
 * skip input properties that have no matching field.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigResource {
	
  protected Long id;

  protected Integer customer_id;

  protected Date created;

  protected Date last_update;

  protected String name;

  protected String description;

  protected Long vendor_id;

  protected String type;
  
  protected String product_id;
  
  protected String firmware_id;
  
  protected String firmware_version;

  /**
   * The Boolean flags are three-state: TRUE, FALSE or null for unset. Callers that unbox them into
   * boolean get a NullPointerException when they are null.
   */
  protected Boolean enabled;

  protected Boolean alert;

  protected Boolean remediate;

  protected String scan_frequency;

  protected String firmware_file;
  
  protected String device_fileset;

  /**
   * Holds the action stored in on_remediate. ConfigResource.equals and hashCode reach this class
   * through Objects.equals and Objects.hash on that field, so these methods take part in the outer
   * object's equality.
   */
  public static class PostScanActionResource {

    protected Boolean reboot;

    public PostScanActionResource() {
    }

    public PostScanActionResource(Boolean reboot) {
      this.reboot = reboot;
    }

    /**
     * Returns the wrapper as stored, which may be null.
     */
    public Boolean isReboot() {
      return reboot;
    }

    public void setReboot(Boolean reboot) {
      this.reboot = reboot;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null) return false;
      // The getClass comparison means an instance of a subclass never equals an instance of this
      // class, even with the same reboot value.
      if (getClass() != obj.getClass()) return false;
      PostScanActionResource other = (PostScanActionResource) obj;
      return Objects.equals(reboot, other.reboot);
    }

    @Override
    public int hashCode() {
      // Objects.hash and equals both use only reboot, so equal objects hash alike. With reboot
      // null the single-element array hashes to 31*1+0 = 31.
      return Objects.hash(reboot);
    }

    @Override
    public String toString() {
      return "PostScanActionResource {" +
              "reboot=" + reboot +
              '}';
    }

  }
  
  /**
   * Starts as an empty HashSet, so getGroups returns a usable set until setGroups stores null.
   * Under NON_EMPTY the empty set is not written.
   */
  protected Set<String> groups = new HashSet<String>();
  
  protected Date last_scan;
  
  protected Boolean scan_settings;

  protected Boolean scan_files;
  
  protected PostScanActionResource on_remediate;
  
  protected String xbee_profile;
  
  protected Boolean reset_settings;
  
  protected Boolean format_filesystem;
  
  protected String flash_firmware_policy;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public Integer getCustomer_id() {
    return customer_id;
  }

  public void setCustomer_id(Integer customer_id) {
    this.customer_id = customer_id;
  }

  public Date getCreated() {
    return created;
  }

  public void setCreated(Date created) {
    this.created = created;
  }

  public Date getLast_update() {
    return last_update;
  }

  public void setLast_update(Date last_update) {
    this.last_update = last_update;
  }
  
  public Date getLast_scan() {
    return last_scan;
  }

  public void setLast_scan(Date last_scan) {
    this.last_scan = last_scan;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Long getVendor_id() {
    return vendor_id;
  }

  public void setVendor_id(Long vendor_id) {
    this.vendor_id = vendor_id;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }
  
  public String getFirmware_version() {
	return firmware_version;
  }
  
  public void setFirmware_version(String firmware_version) {
	this.firmware_version = firmware_version;
  }

  public Boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  public Boolean isAlert() {
    return alert;
  }

  public void setAlert(Boolean alert) {
    this.alert = alert;
  }

  public Boolean isRemediate() {
    return remediate;
  }

  public void setRemediate(Boolean remediate) {
    this.remediate = remediate;
  }

  public String getScan_frequency() {
    return scan_frequency;
  }

  public void setScan_frequency(String scan_frequency) {
    this.scan_frequency = scan_frequency;
  }

  public String getFirmware_file() {
    return firmware_file;
  }

  public void setFirmware_file(String firmware_file) {
    this.firmware_file = firmware_file;
  }

  public String getDevice_fileset() {
    return device_fileset;
  }

  public void setDevice_fileset(String device_fileset) {
    this.device_fileset = device_fileset;
  }
  
  /**
   * Returns the field itself, so a caller's adds and removes change this object and its hashCode.
   */
  public Set<String> getGroups() {
    return groups;
  }
  
  /**
   * Stores the given reference, which may be null. equals then compares groups with
   * Objects.equals, so two nulls match.
   */
  public void setGroups(Set<String> groups) {
    this.groups = groups;
  }
  
  public PostScanActionResource getOn_remediate() {
    return on_remediate;
  }
  
  public void setOn_remediate(PostScanActionResource on_remediate) {
    this.on_remediate = on_remediate;
  }
  
  public Boolean isScan_settings() {
    return scan_settings;
  }
  
  public void setScan_settings(Boolean scan_settings) {
    this.scan_settings = scan_settings;
  }
  
  public Boolean isScan_files() {
    return scan_files;
  }
  
  public void setScan_files(Boolean scan_files) {
    this.scan_files = scan_files;
  }

  public String getProduct_id() {
    return product_id;
  }

  /**
   * The setter parameter is camelCase but writes the snake_case field. The JavaBeans property name
   * comes from the method name, not the parameter.
   */
  public void setProduct_id(String productId) {
    this.product_id = productId;
  }

  public String getFirmware_id() {
    return firmware_id;
  }

  public void setFirmware_id(String firmwareId) {
    this.firmware_id = firmwareId;
  }

  public String getXbee_profile() {
    return xbee_profile;
  }
  
  public void setXbee_profile(String xbeeProfile) {
    this.xbee_profile = xbeeProfile;
  }
  
  /**
   * Unlike the other Boolean accessors, which use the "is" prefix, this one and
   * getFormat_filesystem use "get".
   */
  public Boolean getReset_settings() {
    return reset_settings;
  }
  
  public void setReset_settings(Boolean resetSettings) {
    this.reset_settings = resetSettings;
  }
  
  public Boolean getFormat_filesystem() {
    return format_filesystem;
  }
  
  public void setFormat_filesystem(Boolean formatFilesystem) {
    this.format_filesystem = formatFilesystem;
  }
  
  public String getFlash_firmware_policy() {
    return flash_firmware_policy;
  }
  
  public void setFlash_firmware_policy(String flashFirmwarePolicy) {
    this.flash_firmware_policy = flashFirmwarePolicy;
  }

  @Override
  public int hashCode() {
    // Hashes the same 26 fields that equals compares, so equal objects always get equal hash
    // codes. Because every field is mutable, any setter call can change the result. An instance
    // whose fields change while it sits in a HashSet or a HashMap key can no longer be found
    // there.
    return Objects.hash(alert, created, customer_id, description, device_fileset, enabled, firmware_id, firmware_file, firmware_version,
                    flash_firmware_policy, format_filesystem, groups, id, last_scan, last_update, name, on_remediate, product_id,
                    remediate, reset_settings, scan_files, scan_frequency, scan_settings, type, vendor_id, xbee_profile);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    // Exact class match, as in PostScanActionResource, so a subclass with identical field values
    // still compares unequal.
    if (getClass() != obj.getClass()) return false;
    ConfigResource other = (ConfigResource) obj;
    // Each field goes through Objects.equals, so two nulls are equal and null never equals a
    // value. Dates match when Date.equals holds, that is, when they have the same millisecond
    // time. groups uses Set.equals, so insertion order is irrelevant.
    return Objects.equals(alert, other.alert) &&
        Objects.equals(created, other.created) &&
        Objects.equals(customer_id, other.customer_id) &&
        Objects.equals(description, other.description) &&
        Objects.equals(device_fileset, other.device_fileset) &&
        Objects.equals(enabled, other.enabled) &&
        Objects.equals(firmware_id, other.firmware_id) &&
        Objects.equals(firmware_file, other.firmware_file) &&
        Objects.equals(firmware_version, other.firmware_version) &&
        Objects.equals(flash_firmware_policy, other.flash_firmware_policy) &&
        Objects.equals(format_filesystem, other.format_filesystem) &&
        Objects.equals(groups, other.groups) &&
        Objects.equals(id, other.id) &&
        Objects.equals(last_scan, other.last_scan) &&
        Objects.equals(last_update, other.last_update) &&
        Objects.equals(name, other.name) &&
        Objects.equals(on_remediate, other.on_remediate) &&
        Objects.equals(product_id, other.product_id) &&
        Objects.equals(remediate, other.remediate) &&
        Objects.equals(reset_settings, other.reset_settings) &&
        Objects.equals(scan_files, other.scan_files) &&
        Objects.equals(scan_frequency, other.scan_frequency) &&
        Objects.equals(scan_settings, other.scan_settings) &&
        Objects.equals(type, other.type) &&
        Objects.equals(vendor_id, other.vendor_id) &&
        Objects.equals(xbee_profile, other.xbee_profile);
  }

  @Override
  public String toString() {
    // Prints every field, nulls included, with dates in Date.toString form and on_remediate in its
    // own toString form. It ignores the NON_EMPTY rule, which affects only Jackson output.
    return "ConfigResource [id=" + id + ", customer_id=" + customer_id + ", created=" + created + ", last_update=" + last_update + ", name=" + name
        + ", description=" + description + ", vendor_id=" + vendor_id + ", type=" + type + ", product_id="+product_id+", firmware_id="+firmware_id+", firmware_version="+firmware_version
        + ", enabled=" + enabled + ", alert=" + alert + ", remediate=" + remediate + ", scan_frequency=" + scan_frequency
        + ", firmware_file=" + firmware_file + ", device_fileset=" + device_fileset + ", groups=" + groups + ", last_scan=" + last_scan + ", scan_settings=" + scan_settings
        + ", scan_files=" + scan_files + ", on_remediate=" + on_remediate + ", xbee_profile=" + xbee_profile 
        + ", reset_settings=" + reset_settings + ", format_filesystem=" + format_filesystem + ", flash_firmware_policy=" + flash_firmware_policy
        + "]";
  }



}

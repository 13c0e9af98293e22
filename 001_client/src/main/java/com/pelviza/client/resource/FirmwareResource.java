/*
 * Holds one firmware record as a mutable bean that JSON maps onto, skipping unknown properties.
 * The version is stored only as the firmware_version string. The internal_version property has no
 * field of its own: it is computed from that string on every read and written back into it on
 * every write, through FirmwareWsClient's decode and encode methods. equals, hashCode and toString
 * cover the same fifteen stored fields, and clone gives a shallow copy.
 */
package com.pelviza.client.resource;

import com.pelviza.client.ws.FirmwareWsClient;

import java.util.Objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The annotation comes from the org.codehaus Jackson package, so only a mapper from that library
 * reads it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FirmwareResource implements Cloneable {

	/**
	 * A no-argument constructor lets a bean mapper create the object before it calls the setters,
	 * and it leaves every field null.
	 */
	public FirmwareResource()
	{
		
	}
	
    /**
     * Sets the stored fields from the matching arguments, boxing file_size and
     * device_type_internal into their wrapper fields. Any version number a caller needs later is
     * read back from firmware_version.
     */
    public FirmwareResource(Long vendorId, String device_type, long internal_version, String firmware_version, String location, long file_size, String artifact_id, int device_type_internal, Boolean production, Boolean deprecated, String filename, String information_link, String security_related, String sha_512, String sha3_512, String firmware_status) {
    	this.vendor_id = vendorId;
    	this.type = device_type;
    	this.firmware_version = firmware_version;
    	this.location = location;
    	this.file_size = file_size;
    	this.artifact_id = artifact_id;
        this.device_type_internal = device_type_internal;
        this.production = production;
        this.deprecated = deprecated;
        this.filename = filename;
        this.information_link = information_link;
        this.security_related = security_related;
        this.sha_512 = sha_512;
        this.sha3_512 = sha3_512;
        this.firmware_status = firmware_status;
    }
    
    /** Security related states */
    /** The firmware security related status hasn't been identified. */
    public static final String SEC_NOT_IDENTIFIED = "not-identified";
    /** The firmware has no security related updates. */
    public static final String SEC_NONE = "none";
    /** The firmware update is low security related. */
    public static final String SEC_LOW = "low";
    /** The firmware update is mid-level security related. */
    public static final String SEC_MEDIUM = "medium";
    /** The firmware update is high security related. */
    public static final String SEC_HIGH = "high";
    /** The firmware update is critically security related. */
    public static final String SEC_CRITICAL = "critical";
    
    /**
     * Returns a field-by-field copy from Object.clone, which does not throw because the class
     * implements Cloneable. Every field is a String or a boxed number or Boolean, so the copy
     * shares no mutable state with the original.
     */
    @java.lang.Override
    public FirmwareResource clone() throws CloneNotSupportedException {
        return (FirmwareResource) super.clone();
    }
    /**
     * Wrapper types let a property that was never set stay null instead of taking 0 or false. The
     * SEC_ constants above name string values for security_related, but nothing in this class
     * checks that field against them.
     */
    private Long vendor_id;
    private String type;
    private String firmware_version;
    private String location;
    private Long file_size;
    private String artifact_id;
    private Integer device_type_internal;
    private Boolean production;
    private Boolean deprecated;
    private String filename;
    private String information_link;
    private String security_related;
    private String sha_512;
    private String sha3_512;
    private String firmware_status;
    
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
	
	/**
	 * Decodes the number from firmware_version on every call rather than caching it, so it always
	 * follows the latest setFirmware_version.
	 */
	public long getInternal_version() {
	    return FirmwareWsClient.decodeFirmwareVersion(this.getFirmware_version());
	}
	
	/**
	 * Overwrites firmware_version with the encoded form, so the string and numeric views of the
	 * version cannot drift apart.
	 */
	public void setInternal_version(long internal_version) {
	    this.setFirmware_version(FirmwareWsClient.encodeFirmwareVersion(internal_version));
	}

	public String getFirmware_version() {
		return firmware_version;
	}
	public void setFirmware_version(String firmware_version) {
		this.firmware_version = firmware_version;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public Long getFile_size() {
		return file_size;
	}
	public void setFile_size(Long file_size) {
		this.file_size = file_size;
	}
	public String getArtifact_id() {
		return artifact_id;
	}
	public void setArtifact_id(String artifact_id) {
		this.artifact_id = artifact_id;
	}
	public Integer getDevice_type_internal() {
		return device_type_internal;
	}
	public void setDevice_type_internal(Integer device_type_internal) {
		this.device_type_internal = device_type_internal;
	}
	public Boolean getProduction() {
		return production;
	}
	public void setProduction(Boolean production) {
		this.production = production;
	}
	public Boolean getDeprecated() {
		return deprecated;
	}
	public void setDeprecated(Boolean deprecated) {
		this.deprecated = deprecated;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getInformation_link() {
		return information_link;
	}
	public void setInformation_link(String information_link) {
		this.information_link = information_link;
	}
	public String getSecurity_related() {
		return security_related;
	}
	public void setSecurity_related(String security_related) {
		this.security_related = security_related;
	}
	public String getSha_512() {
		return sha_512;
	}
	public void setSha_512(String sha_512) {
		this.sha_512 = sha_512;
	}
	public String getSha3_512() {
		return sha3_512;
	}
	public void setSha3_512(String sha3_512) {
		this.sha3_512 = sha3_512;
	}
	public String getFirmware_status() {
		return firmware_status;
	}
	public void setFirmware_status(String firmware_status) {
		this.firmware_status = firmware_status;
	}

	/**
	 * Requires the exact same class, so an instance of a subclass is never equal to this one.
	 * Objects.equals counts two nulls as equal, so two freshly built empty beans compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		FirmwareResource that = (FirmwareResource) o;
		return Objects.equals(vendor_id, that.vendor_id) && Objects.equals(type, that.type)
				&& Objects.equals(firmware_version, that.firmware_version)
				&& Objects.equals(location, that.location) && Objects.equals(file_size, that.file_size)
				&& Objects.equals(artifact_id, that.artifact_id)
				&& Objects.equals(device_type_internal, that.device_type_internal)
				&& Objects.equals(production, that.production) && Objects.equals(deprecated, that.deprecated)
				&& Objects.equals(filename, that.filename) && Objects.equals(information_link, that.information_link)
				&& Objects.equals(security_related, that.security_related) && Objects.equals(sha_512, that.sha_512)
				&& Objects.equals(sha3_512, that.sha3_512)
				&& Objects.equals(firmware_status, that.firmware_status);
	}

	/**
	 * Hashes the same fifteen fields that equals compares, so objects that are equal get the same
	 * hash.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(vendor_id, type, firmware_version, location, file_size, artifact_id, device_type_internal,
				production, deprecated, filename, information_link, security_related, sha_512, sha3_512,
				firmware_status);
	}

	/**
	 * Puts string fields in single quotes, except security_related, which is printed bare. A null
	 * field prints as null.
	 */
	@Override
	public String toString() {
		return "FirmwareResource{" + "vendor_id=" + vendor_id + ", type='" + type + '\'' + ", firmware_version='"
				+ firmware_version + '\'' + ", location='" + location + '\'' + ", file_size=" + file_size
				+ ", artifact_id='" + artifact_id + '\'' + ", device_type_internal=" + device_type_internal
				+ ", production=" + production + ", deprecated=" + deprecated + ", filename='" + filename + '\''
				+ ", information_link='" + information_link + '\'' + ", security_related=" + security_related
				+ ", sha_512='" + sha_512 + '\'' + ", sha3_512='" + sha3_512 + '\'' + ", firmware_status='"
				+ firmware_status + '\'' + '}';
	}
}

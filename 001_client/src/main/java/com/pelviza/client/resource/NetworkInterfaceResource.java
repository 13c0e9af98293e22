/*
 * Holds one versioned network interface record as a mutable bean, with the record's identity kept
 * in a VersionedID rather than in plain fields. The static alias method is marked for
 * ConfigureXStream and renames the VersionedID fields to niId and niVersion in an XStream
 * instance, so XML using those element names fills the identity. The other fields carry dates as
 * Joda DateTime values, device and customer links as boxed numbers, and interface details mostly
 * as strings. toString prints them all in declaration order.
 */
package com.pelviza.client.resource;

import com.pelviza.client.ConfigureXStream;
import com.thoughtworks.xstream.XStream;

import org.joda.time.DateTime;

public class NetworkInterfaceResource {
	// Core properties
	private VersionedID id;

	private DateTime niRecordStartDate;
	private DateTime niRecordEndDate;
	/**
	 * Boxed, unlike niInterfaceType, so an absent device id stays null instead of 0. devVersion
	 * holds the matching Short version.
	 */
	private Integer devId;
	private Short devVersion;
	/**
	 * Primitive short, so an unset interface type reads as 0 rather than null.
	 */
	private short niInterfaceType;
	private String niSimId;
	private String niModemId;
	private String niStatus;
	private DateTime niContractStartDate;
	private DateTime niContractEndDate;
	private DateTime niActivationDate;
	private DateTime niIntroductionDate;
	private DateTime niLastModifiedDate;
	private String niSecureId;
	private String niMsisdn;

	private Integer cstId;
	private Integer grpId;
	private DateTime niEffectiveStartDate;
	private DateTime niEffectiveEndDate;
	/**
	 * Primitive boolean that defaults to false, while niActivePhone below is a Boolean that can
	 * also be null.
	 */
	private boolean niTerminated;
	private String niPhone;
	private Integer niPhoneCarrier;
	private Boolean niActivePhone;
	private String niIdigiPhone;
	private String niIdigiServiceId;
	private String niImsi;

	/**
	 * Leaves every field at its Java default. Identity and values are filled afterwards by setters
	 * or by field access.
	 */
	public NetworkInterfaceResource() {
	}

	/**
	 * Delegates to the VersionedID, so it returns whatever that object holds for its id part.
	 * There is no matching setter.
	 */
	public Integer getID() {
		return id.getID();
	}

	/**
	 * Returns the version half of the VersionedID key, read the same way as getID.
	 */
	public Short getVersion() {
		return id.getVersion();
	}

	public DateTime getNiRecordStartDate() {
		return niRecordStartDate;
	}

	public void setNiRecordStartDate(DateTime niRecordStartDate) {
		this.niRecordStartDate = niRecordStartDate;
	}

	public DateTime getNiRecordEndDate() {
		return niRecordEndDate;
	}

	public void setNiRecordEndDate(DateTime niRecordEndDate) {
		this.niRecordEndDate = niRecordEndDate;
	}

	public Integer getDevId() {
		return devId;
	}

	public void setDevId(Integer devId) {
		this.devId = devId;
	}

	public Short getDevVersion() {
		return devVersion;
	}

	public void setDevVersion(Short devVersion) {
		this.devVersion = devVersion;
	}

	public short getNiInterfaceType() {
		return niInterfaceType;
	}

	public void setNiInterfaceType(short niInterfaceType) {
		this.niInterfaceType = niInterfaceType;
	}

	public String getNiSimId() {
		return niSimId;
	}

	public void setNiSimId(String niSimId) {
		this.niSimId = niSimId;
	}

	public String getNiModemId() {
		return niModemId;
	}

	public void setNiModemId(String niModemId) {
		this.niModemId = niModemId;
	}

	public String getNiStatus() {
		return niStatus;
	}

	public void setNiStatus(String niStatus) {
		this.niStatus = niStatus;
	}

	public DateTime getNiContractStartDate() {
		return niContractStartDate;
	}

	public void setNiContractStartDate(DateTime niContractStartDate) {
		this.niContractStartDate = niContractStartDate;
	}

	public DateTime getNiContractEndDate() {
		return niContractEndDate;
	}

	public void setNiContractEndDate(DateTime niContractEndDate) {
		this.niContractEndDate = niContractEndDate;
	}

	public DateTime getNiActivationDate() {
		return niActivationDate;
	}

	public void setNiActivationDate(DateTime niActivationDate) {
		this.niActivationDate = niActivationDate;
	}

	public DateTime getNiIntroductionDate() {
		return niIntroductionDate;
	}

	public void setNiIntroductionDate(DateTime niIntroductionDate) {
		this.niIntroductionDate = niIntroductionDate;
	}

	public DateTime getNiLastModifiedDate() {
		return niLastModifiedDate;
	}

	public void setNiLastModifiedDate(DateTime niLastModifiedDate) {
		this.niLastModifiedDate = niLastModifiedDate;
	}

	public String getNiSecureId() {
		return niSecureId;
	}

	public void setNiSecureId(String niSecureId) {
		this.niSecureId = niSecureId;
	}

	public String getNiMsisdn() {
		return niMsisdn;
	}

	public void setNiMsisdn(String niMsisdn) {
		this.niMsisdn = niMsisdn;
	}

	public Integer getCstId() {
		return cstId;
	}

	public void setCstId(Integer cstId) {
		this.cstId = cstId;
	}

	public Integer getGrpId() {
		return grpId;
	}

	public void setGrpId(Integer grpId) {
		this.grpId = grpId;
	}

	public DateTime getNiEffectiveStartDate() {
		return niEffectiveStartDate;
	}

	public void setNiEffectiveStartDate(DateTime niEffectiveStartDate) {
		this.niEffectiveStartDate = niEffectiveStartDate;
	}

	public DateTime getNiEffectiveEndDate() {
		return niEffectiveEndDate;
	}

	public void setNiEffectiveEndDate(DateTime niEffectiveEndDate) {
		this.niEffectiveEndDate = niEffectiveEndDate;
	}

	public boolean isNiTerminated() {
		return niTerminated;
	}

	public void setNiTerminated(boolean niTerminated) {
		this.niTerminated = niTerminated;
	}

	public String getNiPhone() {
		return niPhone;
	}

	public void setNiPhone(String niPhone) {
		this.niPhone = niPhone;
	}

	public Integer getNiPhoneCarrier() {
		return niPhoneCarrier;
	}

	public void setNiPhoneCarrier(Integer niPhoneCarrier) {
		this.niPhoneCarrier = niPhoneCarrier;
	}

	public Boolean getNiActivePhone() {
		return niActivePhone;
	}

	public void setNiActivePhone(Boolean niActivePhone) {
		this.niActivePhone = niActivePhone;
	}

	public String getNiIdigiPhone() {
		return niIdigiPhone;
	}

	public void setNiIdigiPhone(String niIdigiPhone) {
		this.niIdigiPhone = niIdigiPhone;
	}

	public String getNiIdigiServiceId() {
		return niIdigiServiceId;
	}

	public void setNiIdigiServiceId(String niIdigiServiceId) {
		this.niIdigiServiceId = niIdigiServiceId;
	}

	public String getNiImsi() {
		return niImsi;
	}

	public void setNiImsi(String niImsi) {
		this.niImsi = niImsi;
	}

	/**
	 * This method is used by ConfigureXStream functionality to configure XStream. A member should be decorated with ConfigureXStream annotation to be
	 * used in com.thoughtworks.xstream.XStream configuration.
	 *
	 * @param xstream
	 */
	@ConfigureXStream
	public static void alias(XStream xstream) {
		// Applies to VersionedID across this whole XStream instance, not just inside this class.
		// Any other type that embeds a VersionedID under the same XStream also reads niId and
		// niVersion.
		xstream.aliasField("niId", VersionedID.class, "id");
		// Maps the niVersion element to VersionedID's version field, which is the value getVersion
		// returns.
		xstream.aliasField("niVersion", VersionedID.class, "version");
	}

	@Override
	public String toString() {
		// Prints id through VersionedID's own toString and writes unset references as null. A
		// fresh instance shows niInterfaceType=0 and niTerminated=false, with every other field
		// null.
		return "NetworkInterfaceResource [id=" + id + ", niRecordStartDate=" + niRecordStartDate + ", niRecordEndDate=" + niRecordEndDate
		    + ", devId=" + devId + ", devVersion=" + devVersion + ", niInterfaceType=" + niInterfaceType + ", niSimId=" + niSimId + ", niModemId="
		    + niModemId + ", niStatus=" + niStatus + ", niContractStartDate=" + niContractStartDate + ", niContractEndDate=" + niContractEndDate
		    + ", niActivationDate=" + niActivationDate + ", niIntroductionDate=" + niIntroductionDate + ", niLastModifiedDate=" + niLastModifiedDate
		    + ", niSecureId=" + niSecureId + ", niMsisdn=" + niMsisdn + ", cstId=" + cstId + ", grpId=" + grpId + ", niEffectiveStartDate="
		    + niEffectiveStartDate + ", niEffectiveEndDate=" + niEffectiveEndDate + ", niTerminated=" + niTerminated + ", niPhone=" + niPhone
		    + ", niPhoneCarrier=" + niPhoneCarrier + ", niActivePhone=" + niActivePhone + ", niIdigiPhone=" + niIdigiPhone + ", niIdigiServiceId="
		    + niIdigiServiceId + ", niImsi=" + niImsi + "]";
	}
}

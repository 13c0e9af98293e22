/*
 * A plain data holder for a service record that XStream fills from XML. All fields are boxed or
 * object types, so any value never set stays null. The annotated static `alias` method maps the
 * XML names svcId and svcVersion onto the fields of `VersionedID`. `toString` dumps every field
 * for logging.
 */
package com.pelviza.client.mappings;

import com.pelviza.client.ConfigureXStream;
import com.pelviza.client.resource.VersionedID;
import com.thoughtworks.xstream.XStream;

import org.joda.time.DateTime;

public class ServiceResource {

  /**
   * XStream fills its id and version fields from the svcId and svcVersion elements, by way of
   * `alias`.
   */
  private VersionedID id;
  private DateTime svcRecordStartDate;
  private DateTime svcRecordEndDate;
  private Integer prvId;
  private Short svcNumber;
  private Short svcLevel;
  private Short svcReqInterfaceType;
  private String svcName;
  private String svcDescription;
  private Short svcMetricCount;
  /**
   * Four metric and units string pairs follow: the first pair is unsuffixed and the rest are
   * numbered 2 to 4; the enforceable flags below use the same suffixes.
   */
  private String svcMetric;
  private String svcUnits;
  private String svcMetric2;
  private String svcUnits2;
  private String svcMetric3;
  private String svcUnits3;
  private String svcMetric4;
  private String svcUnits4;
  private DateTime svcEffectiveStartDate;
  private DateTime svcEffectiveEndDate;
  private Boolean svcTerminated;
  private Boolean svcEnforceable;
  private Boolean svcEnforceable2;
  private Boolean svcEnforceable3;
  private Boolean svcEnforceable4;

  /**
   * Returns the held reference itself, so changing the returned object changes this resource.
   */
  public VersionedID getId() {
    return id;
  }

  public void setId(VersionedID id) {
    this.id = id;
  }

  public Integer getPrvId() {
    return prvId;
  }

  public void setPrvId(Integer prvId) {
    this.prvId = prvId;
  }

  public Short getSvcNumber() {
    return svcNumber;
  }

  public void setSvcNumber(Short svcNumber) {
    this.svcNumber = svcNumber;
  }

  public Short getSvcLevel() {
    return svcLevel;
  }

  public void setSvcLevel(Short svcLevel) {
    this.svcLevel = svcLevel;
  }

  public Short getSvcReqInterfaceType() {
    return svcReqInterfaceType;
  }

  public void setSvcReqInterfaceType(Short svcReqInterfaceType) {
    this.svcReqInterfaceType = svcReqInterfaceType;
  }

  public String getSvcName() {
    return svcName;
  }

  public void setSvcName(String svcName) {
    this.svcName = svcName;
  }

  public String getSvcDescription() {
    return svcDescription;
  }

  public void setSvcDescription(String svcDescription) {
    this.svcDescription = svcDescription;
  }

  /**
   * Boxed `Short`, so assigning the result to a `short` throws `NullPointerException` when the
   * count was never set.
   */
  public Short getSvcMetricCount() {
    return svcMetricCount;
  }

  public void setSvcMetricCount(Short svcMetricCount) {
    this.svcMetricCount = svcMetricCount;
  }

  public String getSvcMetric() {
    return svcMetric;
  }

  public void setSvcMetric(String svcMetric) {
    this.svcMetric = svcMetric;
  }

  public String getSvcUnits() {
    return svcUnits;
  }

  public void setSvcUnits(String svcUnits) {
    this.svcUnits = svcUnits;
  }

  public String getSvcMetric2() {
    return svcMetric2;
  }

  public void setSvcMetric2(String svcMetric2) {
    this.svcMetric2 = svcMetric2;
  }

  public String getSvcUnits2() {
    return svcUnits2;
  }

  public void setSvcUnits2(String svcUnits2) {
    this.svcUnits2 = svcUnits2;
  }

  public String getSvcMetric3() {
    return svcMetric3;
  }

  public void setSvcMetric3(String svcMetric3) {
    this.svcMetric3 = svcMetric3;
  }

  public String getSvcUnits3() {
    return svcUnits3;
  }

  public void setSvcUnits3(String svcUnits3) {
    this.svcUnits3 = svcUnits3;
  }

  public String getSvcMetric4() {
    return svcMetric4;
  }

  public void setSvcMetric4(String svcMetric4) {
    this.svcMetric4 = svcMetric4;
  }

  public String getSvcUnits4() {
    return svcUnits4;
  }

  public void setSvcUnits4(String svcUnits4) {
    this.svcUnits4 = svcUnits4;
  }

  public DateTime getSvcRecordStartDate() {
    return svcRecordStartDate;
  }

  public void setSvcRecordStartDate(DateTime svcRecordStartDate) {
    this.svcRecordStartDate = svcRecordStartDate;
  }

  public DateTime getSvcRecordEndDate() {
    return svcRecordEndDate;
  }

  public void setSvcRecordEndDate(DateTime svcRecordEndDate) {
    this.svcRecordEndDate = svcRecordEndDate;
  }

  public DateTime getSvcEffectiveStartDate() {
    return svcEffectiveStartDate;
  }

  public void setSvcEffectiveStartDate(DateTime svcEffectiveStartDate) {
    this.svcEffectiveStartDate = svcEffectiveStartDate;
  }

  public DateTime getSvcEffectiveEndDate() {
    return svcEffectiveEndDate;
  }

  public void setSvcEffectiveEndDate(DateTime svcEffectiveEndDate) {
    this.svcEffectiveEndDate = svcEffectiveEndDate;
  }

  /**
   * Boxed `Boolean`; a test like `if (getSvcTerminated())` throws `NullPointerException` when the
   * flag is absent, so compare with `Boolean.TRUE.equals` instead.
   */
  public Boolean getSvcTerminated() {
    return svcTerminated;
  }

  public void setSvcTerminated(Boolean svcTerminated) {
    this.svcTerminated = svcTerminated;
  }

  public Boolean getSvcEnforceable() {
    return svcEnforceable;
  }

  public void setSvcEnforceable(Boolean svcEnforceable) {
    this.svcEnforceable = svcEnforceable;
  }

  public Boolean getSvcEnforceable2() {
    return svcEnforceable2;
  }

  public void setSvcEnforceable2(Boolean svcEnforceable2) {
    this.svcEnforceable2 = svcEnforceable2;
  }

  public Boolean getSvcEnforceable3() {
    return svcEnforceable3;
  }

  public void setSvcEnforceable3(Boolean svcEnforceable3) {
    this.svcEnforceable3 = svcEnforceable3;
  }

  public Boolean getSvcEnforceable4() {
    return svcEnforceable4;
  }

  public void setSvcEnforceable4(Boolean svcEnforceable4) {
    this.svcEnforceable4 = svcEnforceable4;
  }

  /**
   * `aliasField` is keyed on the `VersionedID` class, so the renaming applies to every
   * `VersionedID` this XStream instance handles, not only the one held here. For example, an
   * element svcId nested under id fills `id.id`.
   */
  @ConfigureXStream
  public static void alias(XStream xstream) {
    xstream.aliasField("svcId", VersionedID.class, "id");
    xstream.aliasField("svcVersion", VersionedID.class, "version");
  }

  @Override
  public String toString() {
    // String fields are wrapped in single quotes and others are not, so a null name prints as
    // svcName='null', which looks the same as the literal string "null". `DateTime` values print
    // through their own `toString`.
    return "ServiceResource{" +
        "id=" + id +
        ", svcRecordStartDate=" + svcRecordStartDate +
        ", svcRecordEndDate=" + svcRecordEndDate +
        ", prvId=" + prvId +
        ", svcNumber=" + svcNumber +
        ", svcLevel=" + svcLevel +
        ", svcReqInterfaceType=" + svcReqInterfaceType +
        ", svcName='" + svcName + '\'' +
        ", svcDescription='" + svcDescription + '\'' +
        ", svcMetricCount=" + svcMetricCount +
        ", svcMetric='" + svcMetric + '\'' +
        ", svcUnits='" + svcUnits + '\'' +
        ", svcMetric2='" + svcMetric2 + '\'' +
        ", svcUnits2='" + svcUnits2 + '\'' +
        ", svcMetric3='" + svcMetric3 + '\'' +
        ", svcUnits3='" + svcUnits3 + '\'' +
        ", svcMetric4='" + svcMetric4 + '\'' +
        ", svcUnits4='" + svcUnits4 + '\'' +
        ", svcEffectiveStartDate=" + svcEffectiveStartDate +
        ", svcEffectiveEndDate=" + svcEffectiveEndDate +
        ", svcTerminated=" + svcTerminated +
        ", svcEnforceable=" + svcEnforceable +
        ", svcEnforceable2=" + svcEnforceable2 +
        ", svcEnforceable3=" + svcEnforceable3 +
        ", svcEnforceable4=" + svcEnforceable4 +
        '}';
  }
}

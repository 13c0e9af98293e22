/*
 * Carries one subscription-use record as a mutable JavaBean: a nested three-part identifier,
 * related ids and versions, four BigDecimal amounts, limits, service and device text,
 * network-interface details and a cycle end date. Every field here is an object type, unlike the
 * primitive-typed fields in SubscriptionCoreResource, so each starts null and can be set back to
 * null. Getters return exactly what the matching setter last stored, and nothing is validated or
 * computed.
 */
package com.pelviza.client.mappings;

import java.math.BigDecimal;

import org.joda.time.DateTime;

/**
 * Only the implicit no-argument constructor exists, so a new instance has every field null,
 * including id.
 */
public class SubscriptionUseCoreResource {
    /**
     * Null until setId is called; the ID type is an inner class, so it must be built as
     * resource.new SubscriptionUseCoreID() from an existing instance first.
     */
    private SubscriptionUseCoreID id;
    /**
     * Integer rather than the int used in SubscriptionCoreResource, so a missing customer id stays
     * null instead of reading as 0. Passing a null value here to that class's setCstId(int) would
     * throw NullPointerException on unboxing.
     */
    private Integer cstId;
    private Integer svcId;
    private Short svcVersion;
    private Integer devId;
    private Short devVersion;
    private Integer niId;
    private Short niVersion;
    private Integer rpId;
    private Short rpVersion;
    private Short subStatus;
    /**
     * Boolean wrappers here have three states: true, false and null. Unboxing a null one, for
     * example in an if condition, throws NullPointerException.
     */
    private Boolean subStatusLocked;
    private Boolean subTerminated;
    /**
     * BigDecimal is immutable, so storing the caller's reference keeps the amount fixed. The four
     * amounts are independent, and nothing ties suAmount2 to svcMetric2 or rpLimit2.
     */
    private BigDecimal suAmount;
    private BigDecimal suAmount2;
    private BigDecimal suAmount3;
    private BigDecimal suAmount4;
    private Boolean suBillable;
    private String rpDescription;
    private Short rpPooled;
    /**
     * The limits are Long while the amounts are BigDecimal, so comparing them needs a conversion
     * such as BigDecimal.valueOf(rpLimit), which throws NullPointerException when the limit is
     * null.
     */
    private Long rpLimit;
    private Long rpLimit2;
    private Long rpLimit3;
    private Long rpLimit4;
    private Integer rpProviderRpId;
    private Short rpProviderRpVersion;
    private String svcName;
    /**
     * Not checked against the four metric and unit strings; any Short value or null is kept.
     */
    private Short svcMetricCount;
    private String svcMetric;
    private String svcMetric2;
    private String svcMetric3;
    private String svcMetric4;
    private String svcUnits;
    private String svcUnits2;
    private String svcUnits3;
    private String svcUnits4;
    private String svcDescription;
    private Short svcLevel;
    private String devMac;
    private String devConnectwareId;
    private Boolean devTerminated;
    private Short niInterfaceType;
    private String niSimId;
    private String niStatus;
    private String niModemId;
    private String niMsisdn;
    private String niImsi;
    private String niPhone;
    private DateTime bpCycleEndDate;
    private Integer grpId;
    private String grpPath;
    
    /**
     * Non-static inner class holding a hidden reference to its enclosing resource, and it adds
     * bpId to the sub id and version used by SubscriptionCoreResource's ID. It has no equals or
     * hashCode overrides, so two IDs holding the same three values are unequal under equals.
     */
    public class SubscriptionUseCoreID {
        private Integer subId;
        private Short subVersion;
        /**
         * May be null independently of subId and subVersion, since nothing requires all three
         * parts to be set.
         */
        private Integer bpId;
        
        public Integer getSubId() {
            return subId;
        }
        public void setSubId(Integer subId) {
            this.subId = subId;
        }
        public Short getSubVersion() {
            return subVersion;
        }
        public void setSubVersion(Short subVersion) {
            this.subVersion = subVersion;
        }
        public Integer getBpId() {
            return bpId;
        }
        public void setBpId(Integer bpId) {
            this.bpId = bpId;
        }
    }

    public SubscriptionUseCoreID getId() {
        return id;
    }

    public void setId(SubscriptionUseCoreID id) {
        this.id = id;
    }

    public Integer getCstId() {
        return cstId;
    }

    public void setCstId(Integer cstId) {
        this.cstId = cstId;
    }

    public Integer getSvcId() {
        return svcId;
    }

    public void setSvcId(Integer svcId) {
        this.svcId = svcId;
    }

    public Short getSvcVersion() {
        return svcVersion;
    }

    public void setSvcVersion(Short svcVersion) {
        this.svcVersion = svcVersion;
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

    public Integer getNiId() {
        return niId;
    }

    public void setNiId(Integer niId) {
        this.niId = niId;
    }

    public Short getNiVersion() {
        return niVersion;
    }

    public void setNiVersion(Short niVersion) {
        this.niVersion = niVersion;
    }

    public Integer getRpId() {
        return rpId;
    }

    public void setRpId(Integer rpId) {
        this.rpId = rpId;
    }

    public Short getRpVersion() {
        return rpVersion;
    }

    public void setRpVersion(Short rpVersion) {
        this.rpVersion = rpVersion;
    }

    public Short getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(Short subStatus) {
        this.subStatus = subStatus;
    }

    /**
     * java.beans.Introspector treats this get-prefixed method as the property reader, because
     * is-prefixed readers count only for primitive boolean fields.
     */
    public Boolean getSubStatusLocked() {
        return subStatusLocked;
    }

    public void setSubStatusLocked(Boolean subStatusLocked) {
        this.subStatusLocked = subStatusLocked;
    }

    public Boolean getSubTerminated() {
        return subTerminated;
    }

    public void setSubTerminated(Boolean subTerminated) {
        this.subTerminated = subTerminated;
    }

    public BigDecimal getSuAmount() {
        return suAmount;
    }

    /**
     * Stores the value exactly as given, so 1.50 keeps its scale and is not equals to 1.5, even
     * though compareTo reports them as the same amount.
     */
    public void setSuAmount(BigDecimal suAmount) {
        this.suAmount = suAmount;
    }

    public BigDecimal getSuAmount2() {
        return suAmount2;
    }

    public void setSuAmount2(BigDecimal suAmount2) {
        this.suAmount2 = suAmount2;
    }

    public BigDecimal getSuAmount3() {
        return suAmount3;
    }

    public void setSuAmount3(BigDecimal suAmount3) {
        this.suAmount3 = suAmount3;
    }

    public BigDecimal getSuAmount4() {
        return suAmount4;
    }

    public void setSuAmount4(BigDecimal suAmount4) {
        this.suAmount4 = suAmount4;
    }

    public Boolean getSuBillable() {
        return suBillable;
    }

    public void setSuBillable(Boolean suBillable) {
        this.suBillable = suBillable;
    }

    public String getRpDescription() {
        return rpDescription;
    }

    public void setRpDescription(String rpDescription) {
        this.rpDescription = rpDescription;
    }

    public Short getRpPooled() {
        return rpPooled;
    }

    public void setRpPooled(Short rpPooled) {
        this.rpPooled = rpPooled;
    }

    public Long getRpLimit() {
        return rpLimit;
    }

    public void setRpLimit(Long rpLimit) {
        this.rpLimit = rpLimit;
    }

    public Long getRpLimit2() {
        return rpLimit2;
    }

    public void setRpLimit2(Long rpLimit2) {
        this.rpLimit2 = rpLimit2;
    }

    public Long getRpLimit3() {
        return rpLimit3;
    }

    public void setRpLimit3(Long rpLimit3) {
        this.rpLimit3 = rpLimit3;
    }

    public Long getRpLimit4() {
        return rpLimit4;
    }

    public void setRpLimit4(Long rpLimit4) {
        this.rpLimit4 = rpLimit4;
    }

    public Integer getRpProviderRpId() {
        return rpProviderRpId;
    }

    public void setRpProviderRpId(Integer rpProviderRpId) {
        this.rpProviderRpId = rpProviderRpId;
    }

    public Short getRpProviderRpVersion() {
        return rpProviderRpVersion;
    }

    public void setRpProviderRpVersion(Short rpProviderRpVersion) {
        this.rpProviderRpVersion = rpProviderRpVersion;
    }

    public String getSvcName() {
        return svcName;
    }

    public void setSvcName(String svcName) {
        this.svcName = svcName;
    }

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

    public String getSvcMetric2() {
        return svcMetric2;
    }

    public void setSvcMetric2(String svcMetric2) {
        this.svcMetric2 = svcMetric2;
    }

    public String getSvcMetric3() {
        return svcMetric3;
    }

    public void setSvcMetric3(String svcMetric3) {
        this.svcMetric3 = svcMetric3;
    }

    public String getSvcMetric4() {
        return svcMetric4;
    }

    public void setSvcMetric4(String svcMetric4) {
        this.svcMetric4 = svcMetric4;
    }

    public String getSvcUnits() {
        return svcUnits;
    }

    public void setSvcUnits(String svcUnits) {
        this.svcUnits = svcUnits;
    }

    public String getSvcUnits2() {
        return svcUnits2;
    }

    public void setSvcUnits2(String svcUnits2) {
        this.svcUnits2 = svcUnits2;
    }

    public String getSvcUnits3() {
        return svcUnits3;
    }

    public void setSvcUnits3(String svcUnits3) {
        this.svcUnits3 = svcUnits3;
    }

    public String getSvcUnits4() {
        return svcUnits4;
    }

    public void setSvcUnits4(String svcUnits4) {
        this.svcUnits4 = svcUnits4;
    }

    public String getSvcDescription() {
        return svcDescription;
    }

    public void setSvcDescription(String svcDescription) {
        this.svcDescription = svcDescription;
    }

    public Short getSvcLevel() {
        return svcLevel;
    }

    public void setSvcLevel(Short svcLevel) {
        this.svcLevel = svcLevel;
    }

    public String getDevMac() {
        return devMac;
    }

    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }

    public String getDevConnectwareId() {
        return devConnectwareId;
    }

    public void setDevConnectwareId(String devConnectwareId) {
        this.devConnectwareId = devConnectwareId;
    }

    public Boolean getDevTerminated() {
        return devTerminated;
    }

    public void setDevTerminated(Boolean devTerminated) {
        this.devTerminated = devTerminated;
    }

    public Short getNiInterfaceType() {
        return niInterfaceType;
    }

    public void setNiInterfaceType(Short niInterfaceType) {
        this.niInterfaceType = niInterfaceType;
    }

    public String getNiSimId() {
        return niSimId;
    }

    public void setNiSimId(String niSimId) {
        this.niSimId = niSimId;
    }

    public String getNiStatus() {
        return niStatus;
    }

    public void setNiStatus(String niStatus) {
        this.niStatus = niStatus;
    }

    public String getNiModemId() {
        return niModemId;
    }

    public void setNiModemId(String niModemId) {
        this.niModemId = niModemId;
    }

    public String getNiMsisdn() {
        return niMsisdn;
    }

    /**
     * No format or length check is made; the string is kept exactly, including an empty one.
     */
    public void setNiMsisdn(String niMsisdn) {
        this.niMsisdn = niMsisdn;
    }

    public String getNiImsi() {
        return niImsi;
    }

    public void setNiImsi(String niImsi) {
        this.niImsi = niImsi;
    }

    public String getNiPhone() {
        return niPhone;
    }

    public void setNiPhone(String niPhone) {
        this.niPhone = niPhone;
    }

    public DateTime getBpCycleEndDate() {
        return bpCycleEndDate;
    }

    /**
     * Joda DateTime is immutable, so the stored end date cannot change after this call, and its
     * time zone is whatever the caller's value carries.
     */
    public void setBpCycleEndDate(DateTime bpCycleEndDate) {
        this.bpCycleEndDate = bpCycleEndDate;
    }

    public Integer getGrpId() {
        return grpId;
    }

    public void setGrpId(Integer grpId) {
        this.grpId = grpId;
    }
    
    public String getGrpPath() {
        return grpPath;
    }

    /**
     * Overwrites grpPath with no check against grpId, so the stored id and path can disagree.
     */
    public void setGrpPath(String grpPath) {
        this.grpPath = grpPath;
    }
}

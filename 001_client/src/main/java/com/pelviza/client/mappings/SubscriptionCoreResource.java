/*
 * Carries one subscription record as a mutable JavaBean: a nested identifier object, two Joda
 * dates, and numeric, flag and text fields. Each field is read and written only through its own
 * getter and setter. No method validates, converts or derives anything, so a getter returns
 * exactly the last value set, or the Java default if none was set. Setters are independent and can
 * be called in any order. The nested ID must be built from an existing outer instance before setId
 * can attach it.
 */
package com.pelviza.client.mappings;

import org.joda.time.DateTime;

/**
 * No constructor is declared, so the implicit no-argument one leaves int and short fields at 0,
 * boolean fields false and every object field null.
 */
public class SubscriptionCoreResource {
    /**
     * Starts null, so getId().getSubId() on a fresh instance throws NullPointerException until
     * setId is called.
     */
    private SubscriptionCoreID id;
    /**
     * Both dates are Joda DateTime values, which are immutable, so keeping the caller's reference
     * cannot let the stored date change later; nothing checks that the start comes before the end.
     */
    private DateTime subRecordStartDate;
    private DateTime subRecordEndDate;
    /**
     * Primitive int, unlike the Short and Integer fields around it: it can never be null and reads
     * as 0 when unset, so 0 and "never set" look the same.
     */
    private int cstId;
    private int svcId;
    /**
     * Wrapper types such as this Short may be null, which stays distinct from 0; unboxing a null
     * one into a short throws NullPointerException.
     */
    private Short svcVersion;
    private Integer devId;
    private Short devVersion;
    private Integer niId;
    private Short niVersion;
    private int rpId;
    private Short rpVersion;
    /**
     * Plain short with no range check; any value from -32768 to 32767 is kept as given.
     */
    private short subStatus;
    private boolean subStatusLocked;
    private short subCollectionLevel;
    private boolean subTerminated;
    private String rpDescription;
    private short rpPooled;
    /**
     * The four limits are independent Long fields and nothing links rpLimit to rpEnforceLimit, so
     * a limit may be null while its enforce flag is true, or the reverse.
     */
    private Long rpLimit;
    private Long rpLimit2;
    private Long rpLimit3;
    private Long rpLimit4;
    private boolean rpEnforceLimit;
    private boolean rpEnforceLimit2;
    private boolean rpEnforceLimit3;
    private boolean rpEnforceLimit4;
    private Integer rpProviderRpId;
    private Short rpProviderRpVersion;
    private String svcName;
    private String svcDescription;
    /**
     * Not checked against svcMetric through svcMetric4: a count of 2 with all four metric strings
     * set, or with none set, is stored as is.
     */
    private short svcMetricCount;
    private String svcMetric;
    private String svcMetric2;
    private String svcMetric3;
    private String svcMetric4;
    private String svcUnits;
    private String svcUnits2;
    private String svcUnits3;
    private String svcUnits4;
    private short svcNumber;
    private short svcLevel;
    private String prvName;
    private String devMac;
    private String devConnectwareId;
    private Short niInterfaceType;
    private String niSimId;
    private String niStatus;
    private Integer grpId;
    private String grpPath;

    /**
     * Non-static inner class, so each ID holds a hidden reference to an enclosing
     * SubscriptionCoreResource and can only be created from one, as in resource.new
     * SubscriptionCoreID(). It declares no equals or hashCode, so two IDs with equal subId and
     * subVersion are still different keys in a HashMap.
     */
    public class SubscriptionCoreID {
        /**
         * Both parts are wrappers that start null, and nothing requires them to be set together.
         */
        private Integer subId;
        private Short subVersion;
        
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
    }

    public SubscriptionCoreID getId() {
        return id;
    }

    /**
     * Stores the given reference without copying, so later setSubId calls on that same ID object
     * show through getId; the ID may have been created from a different outer instance than this
     * one.
     */
    public void setId(SubscriptionCoreID id) {
        this.id = id;
    }

    public DateTime getSubRecordStartDate() {
        return subRecordStartDate;
    }

    public void setSubRecordStartDate(DateTime subRecordStartDate) {
        this.subRecordStartDate = subRecordStartDate;
    }

    public DateTime getSubRecordEndDate() {
        return subRecordEndDate;
    }

    public void setSubRecordEndDate(DateTime subRecordEndDate) {
        this.subRecordEndDate = subRecordEndDate;
    }

    public int getCstId() {
        return cstId;
    }

    /**
     * Takes a primitive int, so passing a null Integer unboxes at the call site and throws
     * NullPointerException before this method runs.
     */
    public void setCstId(int cstId) {
        this.cstId = cstId;
    }

    public int getSvcId() {
        return svcId;
    }

    public void setSvcId(int svcId) {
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

    public int getRpId() {
        return rpId;
    }

    public void setRpId(int rpId) {
        this.rpId = rpId;
    }

    public Short getRpVersion() {
        return rpVersion;
    }

    public void setRpVersion(Short rpVersion) {
        this.rpVersion = rpVersion;
    }

    public short getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(short subStatus) {
        this.subStatus = subStatus;
    }

    /**
     * Primitive boolean, so the reader uses the JavaBean is-prefix rather than get.
     */
    public boolean isSubStatusLocked() {
        return subStatusLocked;
    }

    public void setSubStatusLocked(boolean subStatusLocked) {
        this.subStatusLocked = subStatusLocked;
    }

    public short getSubCollectionLevel() {
        return subCollectionLevel;
    }

    public void setSubCollectionLevel(short subCollectionLevel) {
        this.subCollectionLevel = subCollectionLevel;
    }

    public boolean isSubTerminated() {
        return subTerminated;
    }

    public void setSubTerminated(boolean subTerminated) {
        this.subTerminated = subTerminated;
    }

    public String getRpDescription() {
        return rpDescription;
    }

    public void setRpDescription(String rpDescription) {
        this.rpDescription = rpDescription;
    }

    public short getRpPooled() {
        return rpPooled;
    }

    public void setRpPooled(short rpPooled) {
        this.rpPooled = rpPooled;
    }

    public Long getRpLimit() {
        return rpLimit;
    }

    /**
     * Accepts null as well as negative values; a limit of -1 is stored unchanged.
     */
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

    public boolean isRpEnforceLimit() {
        return rpEnforceLimit;
    }

    public void setRpEnforceLimit(boolean rpEnforceLimit) {
        this.rpEnforceLimit = rpEnforceLimit;
    }

    public boolean isRpEnforceLimit2() {
        return rpEnforceLimit2;
    }

    public void setRpEnforceLimit2(boolean rpEnforceLimit2) {
        this.rpEnforceLimit2 = rpEnforceLimit2;
    }

    public boolean isRpEnforceLimit3() {
        return rpEnforceLimit3;
    }

    public void setRpEnforceLimit3(boolean rpEnforceLimit3) {
        this.rpEnforceLimit3 = rpEnforceLimit3;
    }

    public boolean isRpEnforceLimit4() {
        return rpEnforceLimit4;
    }

    public void setRpEnforceLimit4(boolean rpEnforceLimit4) {
        this.rpEnforceLimit4 = rpEnforceLimit4;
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

    public String getSvcDescription() {
        return svcDescription;
    }

    public void setSvcDescription(String svcDescription) {
        this.svcDescription = svcDescription;
    }

    public short getSvcMetricCount() {
        return svcMetricCount;
    }

    /**
     * Stores any short, including values above 4 or below 0, although only four metric and unit
     * slots exist.
     */
    public void setSvcMetricCount(short svcMetricCount) {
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

    public short getSvcNumber() {
        return svcNumber;
    }

    public void setSvcNumber(short svcNumber) {
        this.svcNumber = svcNumber;
    }

    public short getSvcLevel() {
        return svcLevel;
    }

    public void setSvcLevel(short svcLevel) {
        this.svcLevel = svcLevel;
    }

    public String getPrvName() {
        return prvName;
    }

    public void setPrvName(String prvName) {
        this.prvName = prvName;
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

    public Short getNiInterfaceType() {
        return niInterfaceType;
    }

    /**
     * Short wrapper, so null is allowed here, while svcNumber and svcLevel are primitive shorts
     * that default to 0.
     */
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
     * Like every other setter, it replaces the field outright with no trimming or null check, so
     * an empty string and null stay distinct.
     */
    public void setGrpPath(String grpPath) {
        this.grpPath = grpPath;
    }
}

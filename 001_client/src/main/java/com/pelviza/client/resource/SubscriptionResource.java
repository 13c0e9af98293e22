/*
 * Holds one subscription record as a plain mutable bean with a getter and setter for each field
 * and no constructor of its own. A subscription ties a service, a customer, an optional device, an
 * optional ni and an rp together, each with a version number, plus status flags and four pairs of
 * start and end dates. Its key is an inner SubscriptionID holding a sub id and a version. The
 * class does not override equals or hashCode, so instances compare by identity.
 */
package com.pelviza.client.resource;

import java.util.Date;

public class SubscriptionResource {

    /**
     * SubscriptionID is a non-static inner class, so creating one needs an existing
     * SubscriptionResource, as in resource.new SubscriptionID().
     */
    private SubscriptionID id;
    /**
     * The Date getters and setters hand over the stored Date object itself, and Date is mutable. A
     * caller that changes a returned Date changes this record too.
     */
    private Date subRecordStartDate;
    private Date subRecordEndDate;
    /**
     * Primitive ids such as svcId, cstId and rpId default to 0 when never set, while the boxed
     * devId and niId default to null. Only the boxed ones can show that a value is absent.
     */
    private int svcId;
    /**
     * The version fields are boxed Shorts and default to null, while subStatus and
     * subCollectionLevel are primitive shorts that default to 0.
     */
    private Short svcVersion;
    private int cstId;
    private Integer devId;
    private Short devVersion;
    private Integer niId;
    private Short niVersion;
    private int rpId;
    private Short rpVersion;
    private short subStatus;
    /**
     * Primitive booleans default to false, so a new instance reads as unlocked and not terminated
     * until these are set.
     */
    private boolean subStatusLocked;
    private short subCollectionLevel;
    private Date subContractStartDate;
    private Date subContractEndDate;
    private Date subEffectiveStartDate;
    private Date subEffectiveEndDate;
    private boolean subTerminated;

    public SubscriptionID getId() {
        return id;
    }

    public void setId(SubscriptionID id) {
        this.id = id;
    }

    public Date getSubRecordStartDate() {
        return subRecordStartDate;
    }

    public void setSubRecordStartDate(Date subRecordStartDate) {
        this.subRecordStartDate = subRecordStartDate;
    }

    public Date getSubRecordEndDate() {
        return subRecordEndDate;
    }

    public void setSubRecordEndDate(Date subRecordEndDate) {
        this.subRecordEndDate = subRecordEndDate;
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

    public int getCstId() {
        return cstId;
    }

    public void setCstId(int cstId) {
        this.cstId = cstId;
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

    public Date getSubContractStartDate() {
        return subContractStartDate;
    }

    public void setSubContractStartDate(Date subContractStartDate) {
        this.subContractStartDate = subContractStartDate;
    }

    public Date getSubContractEndDate() {
        return subContractEndDate;
    }

    public void setSubContractEndDate(Date subContractEndDate) {
        this.subContractEndDate = subContractEndDate;
    }

    public Date getSubEffectiveStartDate() {
        return subEffectiveStartDate;
    }

    public void setSubEffectiveStartDate(Date subEffectiveStartDate) {
        this.subEffectiveStartDate = subEffectiveStartDate;
    }

    public Date getSubEffectiveEndDate() {
        return subEffectiveEndDate;
    }

    public void setSubEffectiveEndDate(Date subEffectiveEndDate) {
        this.subEffectiveEndDate = subEffectiveEndDate;
    }

    public boolean isSubTerminated() {
        return subTerminated;
    }

    public void setSubTerminated(boolean subTerminated) {
        this.subTerminated = subTerminated;
    }

    /**
     * Each instance is tied to the SubscriptionResource that created it. Both of its fields are
     * boxed and start null until their setters are called.
     */
    public class SubscriptionID {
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

}

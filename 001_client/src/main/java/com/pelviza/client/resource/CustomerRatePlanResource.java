/*
 * Mutable bean for one customer rate plan record: a CustomerRatePlanID composite id plus flags,
 * four numbered limit, metric and enforceable slots, and descriptive strings. Every field is set
 * and read through plain accessors with no validation or cross-field checks, so keeping the fields
 * consistent is left to whoever fills the bean. Unlike the compliance resource, it has no Jackson
 * annotations and no equals, hashCode or toString, so instances compare by identity.
 */
package com.pelviza.client.resource;

import org.joda.time.DateTime;

public class CustomerRatePlanResource {
    /**
     * Public, unlike every other field, so callers can read or replace the id directly as well as
     * through getId and setId. Either way, the same CustomerRatePlanID object is shared rather
     * than copied.
     */
    public CustomerRatePlanID id;
    private Integer scId;
    private Integer scVersion;
    /**
     * Joda-Time DateTime is immutable, so handing out the same instance through the getter cannot
     * let callers alter it.
     */
    private DateTime scEffectiveStartDate;
    /**
     * The Boolean wrappers here and below are three-valued: null means unset, and unboxing a null
     * into a primitive boolean throws NullPointerException.
     */
    private Boolean scTerminated;
    private Boolean rpAutoSubscribe;
    private Boolean rpTerminated;
    /**
     * The only primitive field: it defaults to 0 and can never be null, so 0 cannot be told apart
     * from never set.
     */
    private short rpPooled;
    /**
     * Four parallel Long limit slots, numbered like the metric and enforceable slots below; each
     * may be null independently of the others.
     */
    private Long rpLimit;
    private Long rpLimit2;
    private Long rpLimit3;
    private Long rpLimit4;
    private String svcDescription;
    private String svcLevel;
    private String svcMetric;
    private String svcMetric2;
    private String svcMetric3;
    private String svcMetric4;
    /**
     * Stored separately from the metric slots. Nothing here checks it against how many of
     * svcMetric through svcMetric4 are non-null; for example, a count of 3 with only svcMetric set
     * is accepted.
     */
    private Integer svcMetricCount;
    /**
     * Only two unit slots exist, against four metric, limit and enforceable slots.
     */
    private String svcUnits;
    private String svcUnits2;
    private Boolean svcEnforceable;
    private Boolean svcEnforceable2;
    private Boolean svcEnforceable3;
    private Boolean svcEnforceable4;

    public CustomerRatePlanID getId() {
        return id;
    }

    public void setId(CustomerRatePlanID id) {
        this.id = id;
    }

    public Integer getScId() {
        return scId;
    }

    public void setScId(Integer scId) {
        this.scId = scId;
    }

    public Integer getScVersion() {
        return scVersion;
    }

    public void setScVersion(Integer scVersion) {
        this.scVersion = scVersion;
    }

    public DateTime getScEffectiveStartDate() {
        return scEffectiveStartDate;
    }

    public void setScEffectiveStartDate(DateTime scEffectiveStartDate) {
        this.scEffectiveStartDate = scEffectiveStartDate;
    }

    public Boolean getScTerminated() {
        return scTerminated;
    }

    public void setScTerminated(Boolean scTerminated) {
        this.scTerminated = scTerminated;
    }

    public Boolean getRpAutoSubscribe() {
        return rpAutoSubscribe;
    }

    public void setRpAutoSubscribe(Boolean rpAutoSubscribe) {
        this.rpAutoSubscribe = rpAutoSubscribe;
    }

    public Boolean getRpTerminated() {
        return rpTerminated;
    }

    public void setRpTerminated(Boolean rpTerminated) {
        this.rpTerminated = rpTerminated;
    }

    /**
     * Returns 0 for a record whose pooled value was never set.
     */
    public short getRpPooled() {
        return rpPooled;
    }

    public void setRpPooled(short rpPooled) {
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

    public String getSvcDescription() {
        return svcDescription;
    }

    public void setSvcDescription(String svcDescription) {
        this.svcDescription = svcDescription;
    }

    public String getSvcLevel() {
        return svcLevel;
    }

    public void setSvcLevel(String svcLevel) {
        this.svcLevel = svcLevel;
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

    public Integer getSvcMetricCount() {
        return svcMetricCount;
    }

    public void setSvcMetricCount(Integer svcMetricCount) {
        this.svcMetricCount = svcMetricCount;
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
}

/*
 * Holds five nullable Integer identifiers that CustomerRatePlanResource carries together as its
 * id. No equals or hashCode is defined, so two instances with the same values compare unequal and
 * act as distinct keys in hash collections.
 */
package com.pelviza.client.resource;

public class CustomerRatePlanID {
    private Integer cstId;
    private Integer svcId;
    private Integer svcVersion;
    private Integer rpId;
    private Integer rpVersion;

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

    public Integer getSvcVersion() {
        return svcVersion;
    }

    public void setSvcVersion(Integer svcVersion) {
        this.svcVersion = svcVersion;
    }

    public Integer getRpId() {
        return rpId;
    }

    public void setRpId(Integer rpId) {
        this.rpId = rpId;
    }

    public Integer getRpVersion() {
        return rpVersion;
    }

    public void setRpVersion(Integer rpVersion) {
        this.rpVersion = rpVersion;
    }
}

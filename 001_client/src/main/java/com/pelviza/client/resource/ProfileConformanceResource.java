package com.pelviza.client.resource;

/**
 * The resource data transfer object for the profile compliance data of one entity, keyed by the
 * id of that source entity.
 */
public class ProfileConformanceResource {

    private String sourceEntityId;

    public String getSourceEntityId() {
        return sourceEntityId;
    }

    public void setSourceEntityId(String sourceEntityId) {
        this.sourceEntityId = sourceEntityId;
    }
}

package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.JobResultResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Jackson MixIn for the JobResult key: the JSON field is jobId while the accessors are
 * getJobID/setJobID.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class JobResultIDMixIn extends JobResultResource.JobResultID {

    @Override
    @JsonProperty("jobId")
    public abstract long getJobID();

    @Override
    @JsonProperty("jobId")
    public abstract void setJobID(long val);
}

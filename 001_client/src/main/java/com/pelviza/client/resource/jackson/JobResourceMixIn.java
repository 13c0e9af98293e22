package com.pelviza.client.resource.jackson;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Jackson MixIn for JobResource: it has no setters and its getters are named getJobID, getCstID,
 * ..., so the JSON fields (jobId, cstId, ...) are read straight into the fields of the same name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public abstract class JobResourceMixIn {
}

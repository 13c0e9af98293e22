package com.pelviza.client.resource.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Jackson MixIn for HealthFactorLastUpdateTimesEventResource in push messages: unknown
 * properties are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class HealthFactorLastUpdateTimesResourceMixIn {
}

package com.pelviza.client.resource.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Jackson MixIn for DevicesResource in push messages: its own annotations are of the older
 * Jackson, so unknown properties are skipped here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class DevicesResourceMixIn {
}

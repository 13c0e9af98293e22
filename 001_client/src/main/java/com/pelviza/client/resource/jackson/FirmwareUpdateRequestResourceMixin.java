package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.FirmwareUpdateRequestResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Null fields of a firmware update request are left out of the JSON sent; unknown fields are skipped on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class FirmwareUpdateRequestResourceMixin extends FirmwareUpdateRequestResource {
}

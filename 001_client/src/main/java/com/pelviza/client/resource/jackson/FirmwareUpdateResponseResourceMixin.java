package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.FirmwareUpdateResponseResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown fields of a firmware update answer are skipped on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class FirmwareUpdateResponseResourceMixin extends FirmwareUpdateResponseResource {
}

package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.FirmwareUpdateResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown fields of a firmware update record are skipped on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class FirmwareUpdateResourceMixin extends FirmwareUpdateResource {
}

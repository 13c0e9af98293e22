package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.FirmwareUpdateProgressResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown fields of a firmware update progress record are skipped on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class FirmwareUpdateProgressResourceMixin extends FirmwareUpdateProgressResource {
}

package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.FirmwareUpdateProgressEntryResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown fields of a progress entry are skipped on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class FirmwareUpdateProgressEntryResourceMixin extends FirmwareUpdateProgressEntryResource {
}

package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.DeviceInstallResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown fields in a device install item are skipped on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class DeviceInstallResourceMixin extends DeviceInstallResource {
}

package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.FirmwareResource;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Unknown fields of a firmware record are skipped on read and null fields are left out on write.
 * The internal version is derived from firmware_version, so it is neither read nor written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class FirmwareResourceMixin extends FirmwareResource {

	@Override
	@JsonIgnore
	public abstract long getInternal_version();

	@Override
	@JsonIgnore
	public abstract void setInternal_version(long internal_version);
}

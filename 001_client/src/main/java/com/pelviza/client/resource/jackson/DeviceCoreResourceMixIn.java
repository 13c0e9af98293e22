package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.DeviceCoreResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * A Jackson MixIn for DeviceCoreResource
 * 
 * Allows for ignoring unknown properties and tells Jackson how
 * to deserialize a versioned ID.
 *
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public abstract class DeviceCoreResourceMixIn extends DeviceCoreResource
{
  /**
   * The ID is read with the versioned ID deserializer instead of as a plain integer.
   */
  @Override
  @JsonDeserialize(using=JacksonDeserializers.VersionedIDDeserializer.class)
  public abstract Integer getID();
}

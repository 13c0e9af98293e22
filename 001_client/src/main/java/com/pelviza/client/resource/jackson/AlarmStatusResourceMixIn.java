package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.AlarmStatusResource;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * MixIn to support deserialization of the embedded XML or JSON almsPayload.
 *
 */
public abstract class AlarmStatusResourceMixIn extends AlarmStatusResource {

  /**
   * The almsPayload arrives as embedded XML or JSON and is read into a String by this
   * deserializer.
   */
  @JsonDeserialize(using=JacksonDeserializers.EmbeddedXmlOrJsonDeserializer.class)
  @Override
  public abstract String getAlmsPayload();

}

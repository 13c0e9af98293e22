package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.AlarmResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Tell Jackson to use the AlarmResource without the almNotificationConfig property.
 */
@JsonIgnoreProperties({"almNotificationConfig"})
public abstract class AlarmResourceMixIn extends AlarmResource {

  // Binds the getter to the JSON property almId, so the resource's ID reads and writes under that
  // name.
  @Override
  @JsonProperty(value="almId")
  public abstract Integer getID();
  
}

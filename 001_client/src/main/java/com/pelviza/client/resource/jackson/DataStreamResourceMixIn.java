package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.DataStreamResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

/**
 * Jackson MixIn for {@link DataStreamResource} for handling the JSON 
 * "forward_to"

  "forward_to": [
    "00000000-00000000-00112233-44556677",
    "00000000-00000000-00112233-44556677"
  ],
 * 
 * expected to be deserialized into the DataStreamResource
 * as a comma separated list of strings
 * 
  <stream>
    ...
    <forward_to>
      00000000-00000000-00112233-44556677,00000000-00000000-00112233-44556677
    </forward_to>
  </stream>
  
 * @see JacksonDeserializers.CommaSeparatedDeserializer
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public abstract class DataStreamResourceMixIn extends DataStreamResource
{
  /**
   * The JSON array forward_to is read into a list with the comma separated deserializer, matching
   * the XML form.
   */
  @Override
  @JsonDeserialize(using=JacksonDeserializers.CommaSeparatedDeserializer.class)
  public abstract List<String> getForwardTo();
  
}

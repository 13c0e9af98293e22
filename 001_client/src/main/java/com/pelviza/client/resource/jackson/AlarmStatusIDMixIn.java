/*
 * Binds AlarmStatusID's alarm id and source entity id getters to the Jackson properties "almId"
 * and "almsSourceEntityId".
 */
package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.AlarmStatusID;
import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class AlarmStatusIDMixIn extends AlarmStatusID {
 
    public AlarmStatusIDMixIn()
    {
      super(-1, "");
    }
    
    @Override
    @JsonProperty("almId")
    public abstract int getAlmID();
    
    @Override
    @JsonProperty("almsSourceEntityId")
    public abstract String getAlmsSourceEntityID();
}

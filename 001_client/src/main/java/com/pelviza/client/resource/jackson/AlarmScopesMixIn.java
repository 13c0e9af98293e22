/*
 * Jackson mix-ins that bind AlarmScopes' "ScopingOptions" and its nested "Scope" property, whose
 * value ScopingOptionsDeserializer reads. That deserializer reads exactly one scope object field
 * by field up to END_OBJECT. It returns the scope wrapped in a one-element list.
 */
package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.AlarmScopes;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.List;

public abstract class AlarmScopesMixIn extends AlarmScopes {

  public static abstract class ScopingOptionsMixIn extends AlarmScopes.ScopingOptions {
    
    @Override
    @JsonProperty("Scope")
    @JsonDeserialize(using=AlarmScopesMixIn.ScopingOptionsDeserializer.class)
    public abstract List<AlarmScopes.Scope> getScopes();

  }
  
  @Override
  @JsonProperty("ScopingOptions")
  public abstract AlarmScopes.ScopingOptions getScopingOptions();
  
  public static class ScopingOptionsDeserializer extends StdDeserializer<List<AlarmScopes.Scope>> {

    private static final long serialVersionUID = 1L;

    public ScopingOptionsDeserializer() {
      super(List.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<AlarmScopes.Scope> deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
      // The list returned always holds exactly one Scope, whatever the input.
      List<AlarmScopes.Scope> vars = Lists.newArrayList();

      String name = null, value = null, description = null;
      
      // Assumes the parser sits on the scope's START_OBJECT; this step reaches the first field
      // name. For {} it reaches END_OBJECT, giving a Scope with no setter called.
      JsonToken next = jp.nextToken();

      while (next != JsonToken.END_OBJECT) {
        final String fieldName = jp.getCurrentName();

        // move from field name to field value
        next = jp.nextToken();

        // Unlike readVariable in AlarmRulesMixIn, unrecognised fields are passed over rather than
        // rejected; the nextToken at the loop's end steps past their scalar value.
        if (fieldName.equals("name")) {
          name = jp.getText();
        } else if (fieldName.equals("description")) {
          description = jp.getText();
        } else if (fieldName.equals("value")) {
          value = jp.getText();
        }
        next = jp.nextToken();
      }
      
      // Setters run only for fields that were present, so absent ones keep Scope's defaults.
      AlarmScopes.Scope variable = new AlarmScopes.Scope();
      if (name != null) {
        variable.setName(name);
      }
      if (description != null) {
        variable.setDescription(description);
      }
      if (value != null) {
        variable.setValue(value);
      }
      vars.add(variable);

      return vars;
    }

  }

}

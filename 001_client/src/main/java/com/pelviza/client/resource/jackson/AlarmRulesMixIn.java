/*
 * Jackson mix-ins that map AlarmRules, its Rules and its fire and reset rules onto the capitalised
 * properties "Rules", "FireRule", "ResetRule" and "Variable". Both rule types read their
 * "Variable" property through VariableObjectOrArrayDeserializer. That deserializer accepts a lone
 * variable object or a sequence of them and always hands back a list. Its helper readVariable
 * consumes one object's fields up to END_OBJECT. Any field other than name, description, type or
 * value is rejected there.
 */
package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.AlarmRules;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mix-in for {@link AlarmRules}.
 *
 */
public abstract class AlarmRulesMixIn extends AlarmRules {

  /**
   * {@link Rules} mix-in for {@link AlarmRules.Rules}.
   *
   */
  public static abstract class RulesMixIn extends AlarmRules.Rules {
    @Override
    @JsonProperty("FireRule")
    public abstract AlarmRules.FireRule getFireRule();

    @Override
    @JsonProperty("ResetRule")
    public abstract AlarmRules.ResetRule getResetRule();

  }

  /**
   * {@link FireRule} mix-in for {@link AlarmRules.FireRule}.
   *
   */
  public static abstract class FireRuleMixIn extends AlarmRules.FireRule {
    /**
     * FireRule and ResetRule share this deserializer, so either rule accepts a single variable or
     * several under "Variable".
     */
    @Override
    @JsonProperty("Variable")
    @JsonDeserialize(using=AlarmRulesMixIn.VariableObjectOrArrayDeserializer.class)
    public abstract List<AlarmRules.Variable> getVariables();

  }

  /**
   * {@link ResetRule} mix-in for {@link AlarmRules.ResetRule}.
   *
   */
  public static abstract class ResetRuleMixIn extends AlarmRules.ResetRule {
    @Override
    @JsonProperty("Variable")
    @JsonDeserialize(using=AlarmRulesMixIn.VariableObjectOrArrayDeserializer.class)
    public abstract List<AlarmRules.Variable> getVariables();

  }

  /**
   * Entry point of the chain: the root "Rules" object leads to FireRule and ResetRule, and those
   * lead to the Variable lists.
   */
  @Override
  @JsonProperty("Rules")
  public abstract AlarmRules.Rules getRules();
  
  public static class VariableObjectOrArrayDeserializer extends StdDeserializer<List<AlarmRules.Variable>> {
    private static Logger log = LoggerFactory.getLogger(VariableObjectOrArrayDeserializer.class);
    
    private static final long serialVersionUID = 1L;

    public VariableObjectOrArrayDeserializer() {
      // The generic List<AlarmRules.Variable> cannot be written as a class literal, so the raw
      // List class is passed; that is why deserialize suppresses unchecked warnings.
      super(List.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<AlarmRules.Variable> deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
      List<AlarmRules.Variable> vars = Lists.newArrayList();

      AlarmRules.Variable var;
      log.debug("Deserialization context for {}", jp.getCurrentName());
      
      // The first token decides the shape: START_OBJECT here is taken as the sequence form,
      // END_ARRAY as an empty sequence, anything else as a single variable whose fields start at
      // this token.
      JsonToken next = jp.nextToken();
      if (next == JsonToken.START_OBJECT) {
        log.debug("Reading array: {}");
        next = jp.nextToken();
        while (next != JsonToken.END_ARRAY) {
          // Each element's START_OBJECT is skipped so readVariable starts on its first field name;
          // readVariable returns on END_OBJECT, and the following token is either the next
          // START_OBJECT or END_ARRAY, which ends the loop. Example: [{"name":"a"},{"name":"b"}]
          // yields two variables.
          if (next == JsonToken.START_OBJECT) {
            next = jp.nextToken();
          }
          var = readVariable(next, jp, ctxt);
          vars.add(var);
          next = jp.nextToken();
        }        
      } else if (next != JsonToken.END_ARRAY) {
        // For a single object, next is already its first field name. For an empty object {} it is
        // END_OBJECT, giving one Variable with null name and value.
        var = readVariable(next, jp, ctxt);
        vars.add(var);
      }

      return vars;
    }
    
    /**
     * Expects next to be the first field name of an object, or its END_OBJECT, and leaves the
     * parser on that object's END_OBJECT. Each value is read with getText, so fields are expected
     * to hold scalar values.
     */
    private AlarmRules.Variable readVariable(JsonToken next, JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
      String name = null, value = null, description = null, type = null;
      while (next != JsonToken.END_OBJECT) {
        final String fieldName = jp.getCurrentName();

        // move from field name to field value
        next = jp.nextToken();

        if (fieldName.equals("name")) {
          name = jp.getText();
        } else if (fieldName.equals("description")) {
          description = jp.getText();
        } else if (fieldName.equals("type")) {
          type = jp.getText();
        } else if (fieldName.equals("value")) {
          value = jp.getText();
        } else {
          // An unknown field aborts the whole deserialization; at this point getText returns that
          // field's value.
          throw new IOException("Unknown field " + fieldName + " found in serialized form " + jp.getText());
        }
        next = jp.nextToken();
      }
      
      // Name and value go to the constructor even when null, while type and description are set
      // only when present, so otherwise Variable keeps its own defaults.
      AlarmRules.Variable variable = new AlarmRules.Variable(name, value);
      if (type != null) {
        variable.setType(type);
      }
      if (description != null) {
        variable.setDescription(description);
      }
      
      log.debug("Read variable: {}", variable);
      
      return variable;
    }
    
  }

}

/*
 * Jackson deserializer that builds a start, write or terminate CliEventResource from a flat JSON
 * object whose "type" field picks the event. deserialize first copies every field, as text, into a
 * map. It then reads sessionId and the type-specific fields from that map. The mapping matches
 * CliEventResourceConverter's XStream reading.
 */
package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.CliEventResource;
import com.pelviza.client.resource.CliStartEventResource;
import com.pelviza.client.resource.CliTerminateEventResource;
import com.pelviza.client.resource.CliWriteEventResource;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.xerces.impl.dv.util.Base64;

/**
 * {@link StdDeserializer} for {@link CliEventResource} objects.
 *
 */
public class CliEventResourceDeserializer extends StdDeserializer<CliEventResource> {

	private final String TYPE_START = "start";
	private final String TYPE_WRITE = "data";
	private final String TYPE_TERMINATE = "terminate";

	private final String TYPE = "type";
	private final String SESSION_ID = "sessionId";
	private final String IDLE_TIMEOUT = "idleTimeout";
	private final String TERMINAL_MODE = "terminalMode";
	private final String PAYLOAD = "data";
	private final String HINT = "hint";

  public CliEventResourceDeserializer() {
      super(CliEventResource.class);
  }

  @Override
  public CliEventResource deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {

      Map<String,String> fieldValues = new HashMap<String,String>();

      // Expects the parser on the object's START_OBJECT. For {} the first token is END_OBJECT, and
      // the later sessionId parse then fails because the field is absent.
      JsonToken next = jp.nextToken();

      while (next != JsonToken.END_OBJECT) {
          final String fieldName = jp.getCurrentName();

          // move from field name to field value
          next = jp.nextToken();
          // getText yields text for any scalar, so idleTimeout 30 is stored as "30" and parsed
          // below; a repeated field name keeps its last value.
          String value = jp.getText();
          fieldValues.put(fieldName, value);
          next = jp.nextToken();
      }

      // Create the cli event
      CliEventResource cliEventResource = null;
      UUID sessionId = UUID.fromString(fieldValues.get(SESSION_ID));
      String type = fieldValues.get(TYPE);
      // A type outside start, data and terminate matches no case and the method returns null; a
      // missing type throws NullPointerException at the switch.
      switch(type) {
          case(TYPE_START):
              int idleTimeout = Integer.parseInt(fieldValues.get(IDLE_TIMEOUT));
              byte terminalMode = Byte.parseByte(fieldValues.get(TERMINAL_MODE));
              cliEventResource = new CliStartEventResource(sessionId, idleTimeout, terminalMode);
              break;
          case(TYPE_WRITE):
            String payloadString = fieldValues.get(PAYLOAD);
            // The "data" field holds base64 text; for example "AAAA" decodes to three zero bytes.
            byte[] payload = Base64.decode(payloadString);
            cliEventResource = new CliWriteEventResource(sessionId, payload);
            break;
          case(TYPE_TERMINATE):
              String terminateReason = fieldValues.get(HINT);
              cliEventResource = new CliTerminateEventResource(sessionId, terminateReason);
              break;
      }

      return cliEventResource;
  }
}

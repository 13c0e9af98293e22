package com.pelviza.client.resource.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * Reads any JSON value (object, array, text, number) and keeps it as its raw JSON text.
 */
public class RawJsonDeserializer extends JsonDeserializer<String> {

	@Override
	public String deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
		return p.readValueAsTree().toString();
	}
}

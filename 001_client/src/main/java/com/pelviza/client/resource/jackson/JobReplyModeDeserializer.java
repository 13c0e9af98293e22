package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.JobReplyMode;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

/**
 * Reads a job reply mode given by name in the JSON and yields its numeric id as a Short.
 */
class JobReplyModeDeserializer extends StdDeserializer<Short> {

	private static final long serialVersionUID = 1L;

	protected JobReplyModeDeserializer() {
		super(Short.class);
	}

	@Override
	public Short deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
		JsonNode node = jp.getCodec().readTree(jp);
		return JobReplyMode.fromString(node.asText()).value();
	}
}

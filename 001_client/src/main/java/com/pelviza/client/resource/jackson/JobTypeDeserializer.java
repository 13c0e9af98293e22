/*
 * Converts a job type given by name in JSON into its Short id. The node's text is looked up
 * through JobType.fromString, and the value() of the result is returned.
 */
package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.JobType;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

class JobTypeDeserializer extends StdDeserializer<Short> {

	private static final long serialVersionUID = 1L;

	protected JobTypeDeserializer() {
		super(Short.class);
	}

	@Override
	public Short deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
		JsonNode node = jp.getCodec().readTree(jp);
		// asText also turns a numeric node into its text form before the name lookup.
		String jobTypeName = node.asText();
		Short jobTypeId = JobType.fromString(jobTypeName).value();

		return jobTypeId;
	}
}

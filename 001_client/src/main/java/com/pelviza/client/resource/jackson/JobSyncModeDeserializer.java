/*
 * Converts a job sync mode given by name in JSON into its Short id. The text of the value is
 * looked up through JobSyncMode.fromString, and the value() of the result is returned.
 */
package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.JobSyncMode;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

class JobSyncModeDeserializer extends StdDeserializer<Short> {

	private static final long serialVersionUID = 1L;

	protected JobSyncModeDeserializer() {
		super(Short.class);
	}

	@Override
	public Short deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
		// The tree is read through the parser's codec, so the parser must have one, as it does
		// when an ObjectMapper drives it.
		JsonNode node = jp.getCodec().readTree(jp);
		String jobSyncModeName = node.asText();
		Short jobSyncModeId = JobSyncMode.fromString(jobSyncModeName).value();

		return jobSyncModeId;
	}
}

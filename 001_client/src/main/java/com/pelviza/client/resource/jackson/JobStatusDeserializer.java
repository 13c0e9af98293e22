/*
 * Converts a job status given by name in JSON into its Short id. The value is read as a tree node
 * and taken as text, then passed to JobStatus.fromString, and the value() of that result is
 * returned.
 */
package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.JobStatus;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

class JobStatusDeserializer extends StdDeserializer<Short> {

	private static final long serialVersionUID = 1L;

	/**
	 * Declares Short as the handled type, which matches the Short-typed job_status property it is
	 * attached to.
	 */
	protected JobStatusDeserializer() {
		super(Short.class);
	}

	@Override
	public Short deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
		JsonNode node = jp.getCodec().readTree(jp);
		String jobStatusName = node.asText();
		// JobsResourceMixin wires this to getJob_status, so the property holds this id rather than
		// the name.
		Short jobStatusId = JobStatus.fromString(jobStatusName).value();

		return jobStatusId;
	}
}

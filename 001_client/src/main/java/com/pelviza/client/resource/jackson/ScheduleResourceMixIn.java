/*
 * Jackson settings for ScheduleResource, with XML root "schedule", that ignore unknown fields and
 * bind the targets and task properties by name.
 */
package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.ScheduleResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

@JacksonXmlRootElement(localName = "schedule")
@JsonIgnoreProperties(ignoreUnknown=true)
public abstract class ScheduleResourceMixIn extends ScheduleResource{

	@Override
	@JsonProperty("targets")
	public abstract Targets getTargets();

	/**
	 * Task content is read through EmbeddedXmlOrJsonDeserializer rather than plain string binding.
	 */
	@Override
	@JsonProperty("task")
	@JsonDeserialize(using = JacksonDeserializers.EmbeddedXmlOrJsonDeserializer.class)
	public abstract String getTask();
}

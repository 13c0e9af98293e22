/*
 * Jackson mix-in that setupMapper registers for JobsResource. Unknown JSON fields are ignored, the
 * five enum-like properties are read from names into Short codes by the Job*Deserializer classes,
 * and the two Clob properties are read by JacksonDeserializers.ClobDeserializer.
 */
package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.JobsResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.sql.Clob;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class JobsResourceMixin extends JobsResource {

	/**
	 * Annotating the getter applies the deserializer to the whole property, including its setter.
	 */
	@Override
	@JsonDeserialize(using = JobTypeDeserializer.class)
	public abstract Short getJob_type();

	@Override
	@JsonDeserialize(using = JobStatusDeserializer.class)
	public abstract Short getJob_status();

	@Override
	@JsonDeserialize(using = JobSyncModeDeserializer.class)
	public abstract Short getJob_sync_mode();

	@Override
	@JsonDeserialize(using = JobReplyModeDeserializer.class)
	public abstract Short getJob_reply_mode();

	@Override
	@JsonDeserialize(using = JobOfflineModeDeserializer.class)
	public abstract Short getJob_offline_mode();

	@Override
	@JsonDeserialize(using = JacksonDeserializers.ClobDeserializer.class)
	public abstract Clob getJob_targets();

	@Override
	@JsonDeserialize(using = JacksonDeserializers.ClobDeserializer.class)
	public abstract Clob getJob_request_payload();

}

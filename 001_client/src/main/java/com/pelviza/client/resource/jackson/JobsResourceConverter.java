/*
 * XStream converter that builds a JobsResource from the flat child elements of a job element.
 * unmarshal first copies the name and text of each child into a map. It then fills each known
 * field it finds: numbers are parsed, type, mode and status names become Short codes through their
 * fromString lookups, ISO text becomes a joda DateTime, and long text is wrapped in a SerialClob
 * by getClobFromString. Fields missing from the input keep whatever value a new JobsResource has.
 */
package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.JobOfflineMode;
import com.pelviza.client.resource.JobReplyMode;
import com.pelviza.client.resource.JobStatus;
import com.pelviza.client.resource.JobSyncMode;
import com.pelviza.client.resource.JobType;
import com.pelviza.client.resource.JobsResource;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.sql.Clob;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.sql.rowset.serial.SerialClob;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * XStream converter for JobsResource. Marshalling is not implemented.
 * 
 */
public class JobsResourceConverter implements Converter {
    private static Logger log = LoggerFactory.getLogger(JobsResourceConverter.class);

    /**
     * Matches JobsResource exactly, so XStream does not hand subclasses of it to this converter.
     */
    public boolean canConvert(Class clazz) {
        return clazz.equals(JobsResource.class);
    }

    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {

    }

    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        // When a child name repeats, put keeps only the last value read.
        Map<String, String> fieldValues = new HashMap<String, String>();
        while (reader.hasMoreChildren()) {

            // Each moveDown is paired with moveUp, so the reader is back on the job element before
            // the next hasMoreChildren check.
            reader.moveDown();
            fieldValues.put(reader.getNodeName(), reader.getValue());
            reader.moveUp();
        }

        JobsResource job = new JobsResource();

        // Number fields go through parseLong or parseInt. These throw NumberFormatException on
        // text that is not a whole number, which aborts the whole unmarshal; for example, an id of
        // "42" becomes 42L.
        if (fieldValues.get("id") != null)
            job.setId(Long.parseLong(fieldValues.get("id")));

        if (fieldValues.get("customer_id") != null)
            job.setCustomer_id(Integer.parseInt(fieldValues.get("customer_id")));

        if (fieldValues.get("username") != null)
            job.setUsername(fieldValues.get("username"));

        if (fieldValues.get("task_id") != null)
            job.setTask_id(Long.parseLong(fieldValues.get("task_id")));

        // Names become Short codes through the same fromString and value() calls the Jackson
        // deserializers in this package use, so XML and JSON input give the same numbers.
        if (fieldValues.get("job_type") != null)
            job.setJob_type(JobType.fromString(fieldValues.get("job_type")).value());

        if (fieldValues.get("job_sync_mode") != null)
            job.setJob_sync_mode(JobSyncMode.fromString(fieldValues.get("job_sync_mode")).value());

        if (fieldValues.get("job_reply_mode") != null)
            job.setJob_reply_mode(JobReplyMode.fromString(fieldValues.get("job_reply_mode")).value());

        // Clob fields are built only from text that is present; getClobFromString describes the
        // failure case.
        if (fieldValues.get("job_targets") != null)
            job.setJob_targets(getClobFromString(fieldValues.get("job_targets")));

        if (fieldValues.get("job_request_payload") != null)
            job.setJob_request_payload(getClobFromString(fieldValues.get("job_request_payload")));

        if (fieldValues.get("job_description") != null)
            job.setJob_description(fieldValues.get("job_description"));

        if (fieldValues.get("job_status") != null)
            job.setJob_status(JobStatus.fromString(fieldValues.get("job_status")).value());

        if (fieldValues.get("job_target_count") != null)
            job.setJob_target_count(Integer.parseInt(fieldValues.get("job_target_count")));

        if (fieldValues.get("job_progress_success") != null)
            job.setJob_progress_success(Integer.parseInt(fieldValues.get("job_progress_success")));

        if (fieldValues.get("job_progress_failures") != null)
            job.setJob_progress_failures(Integer.parseInt(fieldValues.get("job_progress_failures")));

        // The DateTime constructor that takes an Object parses a String as an ISO8601 instant and
        // throws IllegalArgumentException if it cannot.
        if (fieldValues.get("job_submit_time") != null)
            job.setJob_submit_time(new DateTime(fieldValues.get("job_submit_time")));

        if (fieldValues.get("job_completion_time") != null)
            job.setJob_completion_time(new DateTime(fieldValues.get("job_completion_time")));

        if (fieldValues.get("job_offline_mode") != null)
            job.setJob_offline_mode(JobOfflineMode.fromString(fieldValues.get("job_offline_mode")).value());

        if (fieldValues.get("command_id") != null)
            job.setCommand_id(Long.parseLong(fieldValues.get("command_id")));

        if (fieldValues.get("job_retry_id") != null)
            job.setJob_retry_id(Long.parseLong(fieldValues.get("job_retry_id")));

        if (fieldValues.get("job_next_id") != null)
            job.setJob_next_id(Long.parseLong(fieldValues.get("job_next_id")));

        if (fieldValues.get("job_timeout") != null)
            job.setJob_timeout(new DateTime(fieldValues.get("job_timeout")));

        if (fieldValues.get("job_source") != null)
            job.setJob_source(fieldValues.get("job_source"));

        if (fieldValues.get("job_handback") != null)
            job.setJob_handback(fieldValues.get("job_handback"));

        return job;
    }

    /**
     * Wraps the text in a SerialClob. If construction throws SQLException, the stack trace is
     * printed and null is returned, so the setter stores null instead of failing the unmarshal.
     */
    private Clob getClobFromString(String fieldValue) {
        Clob clob = null;

        if (fieldValue != null) {
            try {
                clob = new SerialClob(fieldValue.toCharArray());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return clob;
    }

}

package com.pelviza.client.sci;

import com.pelviza.client.resource.JobResource;
import com.pelviza.commons.DeviceID;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.joda.time.DateTime;

/**
 * This class contains the information for a job on Device Cloud. This class
 * corresponds with a job in the Device Cloud resource model.
 * 
 */
public class JobInfo
{
    private final JobResource
        resource;
    
    // lazy loading
    private List<DeviceID>
        targets = null;
    
    // lazy loading
    private String 
        requestPayload = null;
    
    /**
     * Creates a new JobInfo from a job resource.
     * 
     * @param resource The resource for this job.
     */
    public JobInfo(JobResource resource)
    {
        this.resource = resource;
    }
    
    /**
     * @return the ID of this job.
     */
    public long getJobID()
    {
        return resource.getJobID();
    }
    
    /**
     * @return the targets for this job.
     */
    public List<DeviceID> getTargets()
    {
        // Lazy load is not synchronized, so concurrent first calls may parse twice.
        if (this.targets == null)
            parseTargets();
        
        return targets;
    }
    
    /**
     * @return the operation type of this job.
     */
    public SciOperation getOperationType()
    {
        return SciOperation.fromID(resource.getJobType());
    }
    
    /**
     * @return the description of this job.
     */
    public String getDescription()
    {
        return resource.getJobDescription();
    }
    
    /**
     * @return the number of targets of this job.
     */
    public int getTargetCount()
    {
        return resource.getJobTargetCount();
    }
    
    /**
     * @return the number of successful jobs.
     */
    public int getSuccessCount()
    {
        return resource.getJobProgressSuccess();
    }
    
    /**
     * @return the number of failed jobs.
     */
    public int getFailureCount()
    {
        return resource.getJobProgressFailures();
    }
    
    /**
     * @return the submit time of this job.
     */
    public DateTime getSubmitTime()
    {
        return resource.getJobSubmitTime();
    }
    
    /**
     * @return the completion time of this job.
     */
    public DateTime getCompletionTime()
    {
        return resource.getJobCompletionTime();
    }
    
    /**
     * @return the status of this job.
     */
    public JobStatus getStatus()
    {
        return JobStatus.fromID(resource.getJobStatus());
    }
    
    /**
     * @return the request payload of this job.
     */
    public String getRequestPayload()
    {
        // Decoded once and cached; a null payload from the resource is re-read on every call
        // because null marks the not yet loaded state.
        if (this.requestPayload == null)
            this.requestPayload = StringEscapeUtils.unescapeXml(resource.getJobRequestPayload());
        
        return this.requestPayload;
    }

    /**
     * Returns the job source.
     * @return The job source.
     */
    public String getJobSource() {
        return resource.getJobSource();
    }

    /**
     * Returns the job handback.
     * @return The job handback.
     */
    public String getJobHandback() {
        return resource.getJobHandback();
    }

    /**
     * Parses the comma separated targets of the job.
     */
    private void parseTargets()
    {
        // Targets are parsed on first use from a comma separated list, e.g. "a,b" gives two IDs;
        // an empty string yields one entry made from "".
        this.targets = new ArrayList<>();
        String[] targetsArray = resource.getJobTargets().split(",");
        
        for (String target : targetsArray)
            targets.add(DeviceID.from(target));
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        // super.toString gives the default identity string of this object.
        builder.append("{").append(super.toString()).append(", ");

        if (resource != null)
            builder.append("resource: ").append(resource).append(", ");
        // Targets and payload appear only after they have been loaded by their getters.
        if (targets != null)
            builder.append("targets: ").append(targets).append(", ");
        if (requestPayload != null)
            builder.append("requestPayload: ").append(requestPayload);
        
        builder.append("}");
        
        return builder.toString();
    }
    
}

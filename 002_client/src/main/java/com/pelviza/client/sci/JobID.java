package com.pelviza.client.sci;

/**
 * The ID returned by the Device Cloud server after submitting a job request.
 * This ID can be used to check the status of the job.
 * 
 */
public class JobID<T extends DeviceResponse> {
    
    private final long id;
    /**
     * The converter travels with the ID so the job result can be parsed into the right type later,
     * after the original builder is gone.
     */
    private final DeviceResponseConverter<T> converter;
    
    /**
     * Constructs a new JobID with the given value and converter.
     * 
     * @param id
     *            The ID received from the Device Cloud for this job.
     * @param converter
     *            The converter to use for parsing the response after the job
     *            completes. This will convert between the default XML element or
     *            other result type and the desired result type.
     */
    JobID(long id, DeviceResponseConverter<T> converter) {
        this.id = id;
        this.converter = converter;
    }
    
    /**
     * @return the ID of this job.
     */
    public long getValue()
    {
        return id;
    }
    
    /**
     * @return the converter used to parse the response from the job.
     */
    DeviceResponseConverter<T> getConverter() {
        return converter;
    }
    
    @Override
    public String toString()
    {
        // Includes the converter's own toString, whose form depends on that class.
        return "JobID [id=" + id + ", converter=" + converter + "]";
    }
}

package com.pelviza.client.sci;

/**
 * The result status of a job.
 * 
 */
public enum JobResultStatus {
    SUCCESS, FAIL;
    
    /**
     * Converts between the {@code int} ID returned by Device Cloud and the 
     * JobResultStatus descriptor.
     * 
     * @param id The result status ID of a job.
     * 
     * @return The enum value that corresponds to the job result status.
     */
    public static JobResultStatus fromID(int id)
    {
        // Note that 0 is FAIL and 1 is SUCCESS; any other ID returns null rather than throwing.
        switch (id)
        {
            case 0:
                return FAIL;
            case 1:
                return SUCCESS;
            default:
                return null;
        }
    }
}

package com.pelviza.client.sci;

/**
 * The status of a job.
 * 
 */

public enum JobStatus {
    NEW, IN_PROGRESS, COMPLETED, CANCELED;

    /**
     * Converts between the {@code int} ID returned by Device Cloud and the 
     * JobStatus enum value.
     * 
     * @param id The ID of the status of a job.
     * 
     * @return The enum value that corresponds the status id.
     */
    public static JobStatus fromID(int id)
    {
        // IDs 0 to 3 map in declaration order; any other ID returns null, so callers must check
        // for null.
        switch (id)
        {
            case 0:
                return NEW;
            case 1:
                return IN_PROGRESS;
            case 2:
                return COMPLETED;
            case 3:
                return CANCELED;
            default:
                return null;
        }
    }
    
    /**
     * Converts between the {@code String} returned by Device Cloud and the 
     * JobStatus enum value.
     * 
     * @param str the string value representing a job status.
     * 
     * @return The enum value that corresponds to the job status.
     */
    public static JobStatus fromString(String str)
    {
        // Matching ignores case; the completed state is spelled "complete" on the wire. A null
        // argument throws, and an unknown string returns null.
        if (str.equalsIgnoreCase("new"))
        {
            return NEW;
        }
        else if (str.equalsIgnoreCase("in_progress"))
        {
            return IN_PROGRESS;
        }
        else if (str.equalsIgnoreCase("complete"))
        {
            return COMPLETED;
        }
        else if (str.equalsIgnoreCase("canceled"))
        {
            return CANCELED;
        }
        return null;
    }
}

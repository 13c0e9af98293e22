package com.pelviza.client.monitor;

public abstract class BaseMonitorOptions 
{

    // Optional description, may be null.
    private String description = null;
    
    // Flag marking the monitor as an internal monitor.
    private boolean monInternal = false;
    
    // Delay value kept as a workaround for IDIGI-2971.
    private long hackIDIGI2971 = 0;
    
    /**
     * Returns the description of the monitor. This can be null for some monitors.
     * 
     * @return String containing the stored description or null.
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Sets the monitor description. This can be null.
     *
     * @param description The new description to set.
     */
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    /**
     * Sets the delay used as a workaround for IDIGI-2971.
     * 
     * @param val The delay value to store.
     */
    public void setHackIDIGI2971(long val)
    {
        this.hackIDIGI2971=val;
    }
    
    /**
     * Checks if this monitor is flagged as an internal monitor.
     * 
     * @return If the monitor is an internal monitor.
     */
    public boolean isMonInternal()
    {
        return this.monInternal;
    }

    /**
     * Sets if this monitor is flagged as an internal monitor.
     * 
     * @param monInternal If the monitor should or shouldn't be considered
     * internal.
     */
    public void setMonInternal(boolean monInternal)
    {
        this.monInternal = monInternal;
    }
    
    // Returns the delay set with setHackIDIGI2971
    public long delayHackIDIGI2971()
    {
        return this.hackIDIGI2971;
    }
}

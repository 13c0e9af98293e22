package com.pelviza.client.monitor;

/**
 * Options shared by all monitor types. The defaults are no description, not internal, and no wait
 * after create.
 */
public abstract class BaseMonitorOptions 
{

    // Optional description, may be null.
    private String description = null;
    
    // Flag marking the monitor as an internal monitor.
    private boolean monInternal = false;
    
    // Milliseconds to wait between creating the monitor and reading it back; 0 means no wait.
    private long delayAfterCreate = 0;
    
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
     * Sets the milliseconds to wait between creating the monitor and reading it back.
     * 
     * @param val The delay value to store.
     */
    public void setHackIDIGI2971(long val)
    {
        // The value is stored as given, with no range check, so a negative delay is kept too.
        this.delayAfterCreate=val;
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
        return this.delayAfterCreate;
    }
}

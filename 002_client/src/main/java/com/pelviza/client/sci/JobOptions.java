package com.pelviza.client.sci;

/**
 * A class representing the optional job settings for an operation sent to
 * Device Cloud.
 * 
 * <p>
 * By default, jobOptions include:
 * 
 * <ul>
 * <li>{@link ReplySetting#ALL}</li>
 * <li>Synchronous</li>
 * <li>{@link CacheSetting#NO_CACHE}</li>
 * <li>Not allow offline</li>
 * <li>Do not wait for reconnect</li>
 * </ul>
 * 
 */
public class JobOptions
{
    /**
     * The type of response desired from the server for a job request.
     */
    public enum ReplySetting
    {
        /** Always get a reply back from Device Cloud from each device. */
        ALL ("all"),
        /** Only get failure replies from Device Cloud for any devices that fail the job action. */
        ERRORS ("errors"),
        /** Never receive replies from Device Cloud. */
        NONE ("none");

        private final String str;

        /* create the associated string values for each enum constant */
        ReplySetting(String str)
        {
            this.str = str;
        }

        /**
         * toString gives the wire value sent to Device Cloud, not the constant name.
         */
        @Override
        public String toString()
        {
            return str;
        }
    }

    /**
     * The settings to use when handling repository caching for a job request.
     */
    public enum CacheSetting
    {
        /** Allow Device Cloud to cache and use the cache as required. */
        ALLOW_CACHE ("true"),
        /** Do not use the cache and instead get data fresh from the device. */
        NO_CACHE ("false"),
        /**
         * Use only the cached value and never fall back to the variable data.
         */
        USE_CACHE_ONLY ("only");

        private final String str;

        /* create the associated string values for each enum constant */
        CacheSetting(String str)
        {
            this.str = str;
        }

        /**
         * toString gives the wire value, e.g. NO_CACHE sends "false".
         */
        @Override
        public String toString()
        {
            return str;
        }
    }

    private ReplySetting
        reply = ReplySetting.ALL;

    private boolean
        synchronous = true;
    
    /**
     * -1 means no synchronous timeout has been set.
     */
    private int
        syncTimeout = -1;

    private CacheSetting
        cache = CacheSetting.NO_CACHE;

    private boolean
        allowOffline = false;

    private boolean
        waitForReconnect = false;
    
    private String
        firmwareFileName = null;
    
    /**
     * -1 means no firmware target has been set.
     */
    private int 
        firmwareTarget = -1;

    private String
        source = null;

    private String
        handback = null;

    /**
     * These flags record whether source and handback should be sent as attributes rather than
     * elements; the one argument setters reset them to false.
     */
    private boolean
        isSourceAttr = false;

    private boolean
        isHandbackAttr = false;

    /**
     * Default constructor. Creates a JobOptions instance with default settings.
     */
    public JobOptions()
    {
    }

    /**
     * Copy constructor.
     * 
     * @param jobOptions The JobOptions to clone.
     */
    JobOptions(JobOptions jobOptions)
    {
        this.reply = jobOptions.reply;
        this.synchronous = jobOptions.synchronous;
        this.syncTimeout = jobOptions.syncTimeout;
        this.cache = jobOptions.cache;
        this.allowOffline = jobOptions.allowOffline;
        this.waitForReconnect = jobOptions.waitForReconnect;
        // Strings and enums are immutable, so copying references keeps the copy independent of the
        // original.
        this.firmwareFileName = jobOptions.firmwareFileName;
        this.firmwareTarget = jobOptions.firmwareTarget;
        this.source = jobOptions.source;
        this.handback = jobOptions.handback;
        this.isSourceAttr = jobOptions.isSourceAttr;
        this.isHandbackAttr = jobOptions.isHandbackAttr;
    }

    /**
     * @return the reply type to be used in options for this job.
     */
    public ReplySetting getReply()
    {
        return reply;
    }

    /**
     * @param reply
     *            the reply type to use in the options for this job. See
     *            {@link ReplySetting} for more information.
     */
    public void setReply(ReplySetting reply)
    {
        this.reply = reply;
    }

    /**
     * @return {@code true} if the {@code synchronous} option is true.
     */
    public boolean isSynchronous()
    {
        return synchronous;
    }

    /**
     * Sets the value for the {@code synchronous} option of the job.
     * 
     * @param synchronous
     *            {@code true} for synchronous. {@code false} for asynchronous.
     */
    public void setSynchronous(boolean synchronous)
    {
        this.synchronous = synchronous;
    }
    
    /**
     * @return the timeout for synchronous jobs, in seconds.
     */
    public int getSyncTimeout()
    {
        return syncTimeout;
    }

    /**
     * Sets the timeout for synchronous job requests, in seconds.
     *  
     * @param syncTimeout the timeout for synchronous jobs, in seconds.
     */
    public void setSyncTimeout(int syncTimeout)
    {
        // No range check is done; any int, including the default -1, is stored.
        this.syncTimeout = syncTimeout;
    }

    /**
     * @return the current {@code CacheSetting} value for the {@code cached} option
     *         of a job.
     */
    public CacheSetting getCache()
    {
        return cache;
    }

    /**
     * Sets the value for the {@code cached} option of a job.
     * 
     * @param cache
     *            The type of caching to use.
     */
    public void setCache(CacheSetting cache)
    {
        this.cache = cache;
    }

    /**
     * @return {@code true} if this job allows offline devices. Otherwise
     *         {@code false}.
     */
    public boolean isAllowOffline()
    {
        return allowOffline;
    }

    /**
     * Sets the value for the {@code allowOffline} option of a job.
     * 
     * @param allowOffline
     *            The value for the allow offline option.
     */
    public void setAllowOffline(boolean allowOffline)
    {
        this.allowOffline = allowOffline;
    }

    /**
     * @return {@code true} if this job is waiting for matching devices to
     *         reconnect. Otherwise {@code false}.
     */
    public boolean isWaitForReconnect()
    {
        return waitForReconnect;
    }

    /**
     * Sets whether Device Cloud should wait until devices that match the criteria to come back
     * online to execute the job.
     * 
     * @param waitForReconnect true to wait for devices to reconnect, false otherwise.
     */
    public void setWaitForReconnect(boolean waitForReconnect)
    {
        this.waitForReconnect = waitForReconnect;
    }

    /**
     * @return The name of a predefined file in Device Cloud containing firmware data
     */
    public String getFirmwareFileName()
    {
        return firmwareFileName;
    }

    /**
     * Sets the name of a predefined file in Device Cloud containing firmware data 
     * 
     * @param firmwareFileName will be a previously predefined file in Device Cloud containing firmware data
     */
    public void setFirmwareFileName(String firmwareFileName)
    {
        this.firmwareFileName = firmwareFileName;
    }

    /**
     * @return The firmware target for firmware updates 
     */
    public int getFirmwareTarget()
    {
        return firmwareTarget;
    }

    /**
     * Sets the firmware target 
     * 
     * @param firmwareTarget will be the expected value for the firmware target attribute
     */
    public void setFirmwareTarget(int firmwareTarget)
    {
        this.firmwareTarget = firmwareTarget;
    }

    /**
     * Returns the job source.
     * @return The job source.
     */
    public String getSource() {
        return source;
    }

    /**
     * Sets the job source.
     * @param source The job source.
     */
    public void setSource(String source) {
        // Resets isSourceAttr to false even if it was set earlier.
        setSource(source, false);
    }

    /**
     * Sets the job source.
     * @param source The job source.
     * @param isSourceAttr {@code true} if source is an attribute, {@code false} if not.
     */
    public void setSource(String source, boolean isSourceAttr) {
        this.source = source;
        this.isSourceAttr = isSourceAttr;
    }

    /**
     * Returns the job handback.
     * @return The job handback.
     */
    public String getHandback() {
        return handback;
    }

    /**
     * Sets the job handback.
     * @param handback The job handback.
     */
    public void setHandback(String handback) {
        // Resets isHandbackAttr to false even if it was set earlier.
        setHandback(handback, false);
    }

    /**
     * Sets the job handback.
     * @param handback The job handback.
     * @param isHandbackAttr {@code true} if handback is an attribute,
     *                       {@code false} if not.
     */
    public void setHandback(String handback, boolean isHandbackAttr) {
        this.handback = handback;
        this.isHandbackAttr = isHandbackAttr;
    }

    /**
     * Returns the boolean value that indicates if the source is an attribute
     * or not.
     * @return {@code true} if source is an attribute, returns {@code false}
     * if not.
     */
    public boolean getSourceAttr() {
        return isSourceAttr;
    }

    /**
     * Returns the boolean value that indicates if the handback is an attribute
     * or not.
     * @return {@code true} if handback is an attribute, returns {@code false}
     * if not.
     */
    public boolean getHandbackAttr() {
        return isHandbackAttr;
    }
}

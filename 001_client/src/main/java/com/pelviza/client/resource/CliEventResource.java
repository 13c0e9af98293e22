package com.pelviza.client.resource;

import java.util.UUID;

/**
 * Command line interface event resource
 */
public class CliEventResource 
{
    /**
     * Identifies the CLI session that this event belongs to.
     */
    private UUID sessionId;
    
    private CliEventResourceType type;

    /**
     * Creates a new CLI event resource.
     */
    public CliEventResource()
    {
        
    }

    /**
     * Creates a new CLI event resource.
     * 
     * @param type
     *            the type of event
     */
    public CliEventResource(CliEventResourceType type)
    {
        this.type = type;
    }

    /**
     * Creates a new CLI event resource.
     * 
     * @param sessionId
     *            the session id of this event
     *            
     * @param type
     *            the type of event
     */
    public CliEventResource(UUID sessionId, CliEventResourceType type)
    {
        this.sessionId = sessionId;
        this.type = type;
    }
    
    /**
     * Gets the session id of this event.
     * 
     * @return the session id.
     */
    public UUID getSessionId()
    {
        return sessionId;
    }
    
    /**
     * Sets the session id of this event .
     * 
     * @param sessionId
     *            the session id
     */
    public void setSessionId(UUID sessionId)
    {
        this.sessionId = sessionId;
    }
    
    /**
     * Gets the type of this event resource.
     * 
     * @return the type
     */
    public CliEventResourceType getType()
    {
        return type;
    }
    
    /**
     * Sets the type of this event resource.
     * 
     * @param type
     *            the type
     */
    public void setType(CliEventResourceType type)
    {
        this.type = type;
    }

    /**
     * Enumeration of CLI event types.
     */
    public static enum CliEventResourceType 
    {
        /**
         * Each constant carries the label that toString returns, for example CliWrite gives
         * "data".
         */
        CliStart("start"),
        CliWrite("data"),
        CliTerminate("terminate");

        CliEventResourceType(String label) 
        {
            this.label = label;
        }

        /**
         * Returns the value of the enumeration type labeled.
         *
         * @return the value of the enumeration type labeled.
         */
        public int value() {
            // Returns the declaration position, so CliStart is 0, CliWrite 1 and CliTerminate 2;
            // reordering the constants changes these numbers.
            return ordinal();
        }

        /**
         * Returns the label rather than the constant name, so the text does not match valueOf.
         */
        @Override
        public final String toString() {
            return label;
        }

        private final String label;
    }
}

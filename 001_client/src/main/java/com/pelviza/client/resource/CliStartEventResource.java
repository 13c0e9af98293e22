package com.pelviza.client.resource;

import java.util.UUID;

/**
 * Command line interface start event resource
 */
public class CliStartEventResource extends CliEventResource
{
    /**
     * Stored as a primitive, so it reads 0 when not given, and the getter never returns null.
     */
    private int idleTimeout;
    
    private Byte terminalMode;

    /**
     * Creates a new CLI start event resource.
     */
    public CliStartEventResource()
    {
        // The type is fixed to CliStart by every constructor of this class.
        super(CliEventResourceType.CliStart);
    }

    /**
     * Creates a new CLI start event resource.
     * @param sessionId
     *            the session id of this event
     * @param idleTimeout
     *            the wait before the CLI post terminate notification if there is no activity.
     * @param terminalMode
     *            the terminal mode
     */
    public CliStartEventResource(UUID sessionId, Integer idleTimeout, Byte terminalMode)
    {
        super(sessionId, CliEventResourceType.CliStart);
        // Unboxing here means a null timeout argument throws NullPointerException.
        this.idleTimeout = idleTimeout;
        this.terminalMode = terminalMode;
    }
    
    /**
     * Sets the start CLI session idle timeout.
     * 
     * @param idleTimeout
     *            the start CLI session idle timeout.
     */
    public void setIdleTimeout(Integer idleTimeout)
    {
        // Unboxing here means a null timeout argument throws NullPointerException.
        this.idleTimeout = idleTimeout;
    }
    
    /**
     * Gets the start CLI session idle timeout.
     * 
     * @return the start CLI session idle timeout.
     */
    public Integer getIdleTimeout()
    {
        return idleTimeout;
    }
    
    /**
     * Gets the the terminalMode.
     * 
     * @return terminalMode
     */
    public Byte getTerminalMode()
    {
        return terminalMode;
    }
    
    /**
     * Sets the the terminalMode.
     * 
     * @param terminalMode
     *            the terminal mode
     */
    public void setTerminalMode(Byte terminalMode)
    {
        this.terminalMode = terminalMode;
    }
}

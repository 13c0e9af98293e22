package com.pelviza.client.resource;

import java.util.UUID;

/**
 * Command line interface terminate event resource
 */
public class CliTerminateEventResource extends CliEventResource
{
    /**
     * Starts empty, but the two-argument constructor may store null.
     */
    private String hint = "";

    /**
     * Creates a new CLI terminate event resource.
     */
    public CliTerminateEventResource()
    {
        // The type is fixed to CliTerminate by every constructor of this class.
        super(CliEventResourceType.CliTerminate);
    }

    /**
     * Creates a new CLI terminate event resource.
     * 
     * @param sessionId
     *            the session id of this event
     *            
     * @param hint
     *            the reason why the session has been terminated
     */
    public CliTerminateEventResource(UUID sessionId, String hint)
    {
        super(sessionId, CliEventResourceType.CliTerminate);
        this.hint = hint;
    }
    
    /**
     * Gets the reason why the session has been terminated.
     * 
     * @return hint
     */
    public String getHint()
    {
        return hint;
    }
}

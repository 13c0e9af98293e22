package com.pelviza.client.resource;

import java.util.UUID;

/**
 * Command line interface write (data) event resource
 */
public class CliWriteEventResource extends CliEventResource
{
    /**
     * The bytes written to the CLI session, already decoded from the Base64 text of the message.
     */
    private byte[] payload;

    /**
     * Creates a new CLI write event resource.
     */
    public CliWriteEventResource()
    {
        // The type is fixed to CliWrite by every constructor of this class.
        super(CliEventResourceType.CliWrite);
    }

    /**
     * Creates a new CLI write event resource.
     * 
     * @param sessionId
     *            the session id of this event
     *            
     * @param payload
     *            the data written to the session
     */
    public CliWriteEventResource(UUID sessionId, byte[] payload)
    {
        super(sessionId, CliEventResourceType.CliWrite);
        this.payload = payload;
    }
    
    /**
     * Gets the data written to the session.
     * 
     * @return payload
     */
    public byte[] getPayload()
    {
        return payload;
    }
}

package com.pelviza.client.monitor;

import java.io.IOException;

/**
 * This interface defines the role of transporting Monitor Messages
 * (DataPoints) from their source to the consumer.
 */
public interface MonitorConnectivityHandler {
    
    /**
     * Disconnects this connectivity handler.
     * 
     * @throws IOException if an I/O error occurs.
     */
    void disconnect() throws IOException;

    /**
     * Is this Connectivity Handler connected.
     * 
     * @return whether or not it is connected
     */
    boolean isConnected();
    
    /**
     * <p>Connects and authorizes this connectivity handler using the specified
     *  authorization pair.</p>
     * 
     * @param username
     * @param password
     * @throws IOException
     */
    void connect(String username, String password) throws IOException;
    
    /**
     * 
     * <p>Will connect using already known credentials</p>
     * 
     * @throws IOException
     */
    void connect() throws IOException;
}

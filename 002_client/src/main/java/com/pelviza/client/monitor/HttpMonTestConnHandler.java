/*
 * Ties the lifecycle of a SimpleHttpServer, plus an optional SshReverseProxy, to a monitor's
 * connect and disconnect calls. connect starts the server first and then the proxy, and stops the
 * server again if the proxy fails. disconnect tears them down in the reverse order. isConnected is
 * true only when the server is running and, if a proxy is set, the proxy is connected too.
 */
package com.pelviza.client.monitor;

import com.pelviza.commons.http.SimpleHttpServer;
import com.pelviza.commons.http.SshReverseProxy;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a MonitorConnectivityHandler that starts an http server in
 * its connect() method and stops it with its disconnect() method.  Additionally,
 * a proxy object may be added to this class that is started as well.
 */
public class HttpMonTestConnHandler implements MonitorConnectivityHandler
{
    public static final Logger log = LoggerFactory.getLogger(HttpMonTestConnHandler.class);
    private final SimpleHttpServer server;
    private final SshReverseProxy proxy;

    public HttpMonTestConnHandler(SimpleHttpServer server)
    {
        this(server, null);
    }
    
    public HttpMonTestConnHandler(SimpleHttpServer server, SshReverseProxy proxy)
    {
        this.server = server;
        this.proxy = proxy;
    }
    
    @Override
    public void connect() throws IOException
    {
        try
        {
            this.server.start();
        }
        catch (Exception e)
        {
            throw new IOException("Problem starting HTTP server.", e);
        }
        
        // The proxy is optional, and it is connected only when it is not already up, so calling
        // connect again leaves a live proxy alone.
        if (this.proxy != null)
        {
            try
            {
                if (!this.proxy.isConnected())
                    this.proxy.connect();
            }
            catch (Exception e)
            {
                try
                {
                    // Stops the server that was just started so that a failed proxy does not leave
                    // it running; the proxy's exception is the one rethrown.
                    this.server.stop();
                }
                catch (Exception e2)
                {
                    log.error("The SSH Proxy failed to start AND the HTTP server failed to stop. Rough day.", e);
                }
                
                throw new IOException("Problem connecting SSH proxy.", e);
            }
        }
    }

    @Override
    public void disconnect() throws IOException
    {
        // The proxy goes down before the server; an exception from proxy.disconnect propagates out
        // of this method before the server stop is reached.
        if (this.proxy != null)
            this.proxy.disconnect();
        
        try
        {
            this.server.stop();
        }
        catch (Exception e)
        {
            throw new IOException("Problem stopping HTTP server", e);
        }
    }

    @Override
    public boolean isConnected()
    {
        if (this.proxy != null)
            return this.server.isRunning() && this.proxy.isConnected();
        else
            return this.server.isRunning();
    }

    @Override
    public void connect(String username, String password) throws IOException {        
    }    

}

package com.pelviza.client.monitor;

import java.net.URL;

/**
 * Options for a push monitor that delivers messages over HTTP. Both timeouts stay 0 unless the
 * five-argument constructor or a setter changes them.
 */
public class HttpMonitorOptions extends PushMonitorOptions
{

    /**
     * The destination to send the messages to.
     */
    private URL url;

    /**
     * An optional authorization token.
     */
    private String authToken;
    
    /**
     * The HTTP method to use or null for the default of PUT to send to the
     * destination.
     */
    private String transportMethod;

    /**
     * The number of millisecond to use to wait for a connection to be established.
     */
    private int connectTimeout = 0;

    /**
     * The number of milliseconds to wait for a read of a 
     * socket to complete before timing out.
     */
    private int responseTimeout = 0;
    
    
    /**
     * Headers to send with the HTTP request.
     */
    private String headers;

    /**
     * Constructs an HTTP monitor with no URL or auth token.
     */
    public HttpMonitorOptions()
    {
        this(null, null);
    }

    /**
     * Constructs an HTTP monitor that will send to the specified URL.
     *
     * @param url The URL for the destination.
     */
    public HttpMonitorOptions(URL url)
    {
        this(url, null);
    }

    /**
     * Constructs an HTTP monitor that will send to the specified URL, and
     * includes the authorization token, using the PUT method.
     *
     * @param url The URL for the destination.
     *
     * @param authToken The authoriztion token to add to the request header.
     */
    public HttpMonitorOptions(URL url, String authToken)
    {
        // PUT is stored explicitly here. Passing a null method to the next constructor gives the
        // same result through getTransportMethod.
        this(url, authToken, "PUT");
    }

    /**
     * Constructs an HTTP monitor that will send to the specified URL, includes the
     * authorization token to be added to the header using the specified HTTP
     * method.
     *
     * @param url The URL for the destination.
     *
     * @param authToken The authorization token to add to the request header.
     *
     * @param method The HTTP method to use, or null for 'PUT' (the default).
     */
    public HttpMonitorOptions(URL url, String authToken, String method)
    {
        // Tells the base options that this is the "http" transport type.
        super("http");
        this.url = url;
        this.authToken = authToken;
        this.transportMethod = method;
    }

    /**
     * Constructs an HTTP monitor that will send to the specified URL, includes the
     * authorization token to be added to the header using the specified HTTP
     * method.
     *
     * @param url The URL for the destination.
     *
     * @param authToken The authorization token to add to the request header.
     *
     * @param method The HTTP method to use, or null for 'PUT' (the default).
     *
     * @param connectTimeout The number of millisecond to wait when connecting.
     *
     * @param responseTimeout The number of milliseconds to wait to read from
     * the socket before timing out.
     */
    public HttpMonitorOptions(URL url, String authToken, String method, 
                              int connectTimeout, int responseTimeout)
    {
        // This constructor does not chain to the others, so any field added there must be set here
        // as well.
        super("http");
        this.url = url;
        this.authToken = authToken;
        this.transportMethod = method;
        this.connectTimeout = connectTimeout;
        this.responseTimeout = responseTimeout;
    }


    /**
     * Returns the URL that the push monitor will send data to.
     *
     * @return The destination URL.
     */
    public URL getURL()
    {
        return url;
    }

    /**
     * Sets the URL that the push monitor will attempt to send data to.
     *
     * @param url The destination URL.
     */
    public void setURL(URL url)
    {
        this.url = url;
    }

    /**
     * Returns the auth token for transporting the data.
     *
     * @return The current auth token.
     */
    public String getAuthToken()
    {
        return authToken;
    }

    /**
     * Sets an auth token to use when sending the data. This can be null.
     *
     * @param authToken The new auth token to use, can be null to not use auth
     *                  at all.
     */
    public void setAuthToken(String authToken)
    {
        this.authToken = authToken;
    }

    /**
     * Returns the transport method to use when sending data, or PUT if no
     * method is stored.
     *
     * @return The method value stored, or PUT if it is null.
     */
    public String getTransportMethod()
    {
        // The null check is done on read, so setTransportMethod(null) or a null constructor
        // argument still yields "PUT".
        return transportMethod == null ? "PUT" : transportMethod;
    }

    /**
     * Sets the transport method value. Can be null to use the default of PUT.
     * 
     * @see #getTransportMethod() 
     *
     * @param method The new method to use.
     */
    public void setTransportMethod(String method)
    {
        this.transportMethod = method;
    }
    
    /**
     * Returns the connection timeout.
     * 
     * @return The connection timeout in milliseconds.
     */
    public int getConnectTimeout()
    {
        return connectTimeout;
    }


    /**
     * Sets the connection timeout in milliseconds.
     *
     * @param timeout millisecond value to wait for a connection to be 
     * established before failing
     */
    public void setConnectTimeout(int timeout)
    {
        this.connectTimeout = timeout;
    }
    
    /**
     * Returns the response timeout.
     *
     * @return the response timeout in milliseconds.
     */
    public int getResponseTimeout()
    {        
        return responseTimeout;
    }
    
    
    /**
     * Sets the response timeout for a read operation from the socket.
     * 
     * @param timeout timeout value in milliseconds.
     */    
    public void setResponseTimeout(int timeout)
    {
        responseTimeout = timeout;
    }

    /**
     * Returns the headers that will be added to the HTTP request.
     * @return The HTTP headers, or null if no additional headers were added.
     */
    public String getHeaders()
    {
        // The headers are kept as one string, not a map, and stay null until setHeaders is called.
        return this.headers;
    }

    /**
     * Sets the headers for the HTTP request.
     * @param headers The headers to add to the request.
     */
    public void setHeaders(String headers)
    {
        this.headers = headers;
    }

}

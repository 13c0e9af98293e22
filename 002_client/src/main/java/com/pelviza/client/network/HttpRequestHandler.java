package com.pelviza.client.network;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Default handler that accepts every message; subclasses override handle to inspect, answer or
 * stop a monitor message.
 */
public abstract class HttpRequestHandler {
  
    /**
     * Parse the Monitor update.
     * @param request the HttpServletRequest
     * @param response object.
     * @return true if message should be delivered to listener.  False otherwise.
     * @throws IOException
     * @throws ServletException
     */
    public boolean handle(String target, 
                          String dataContent, 
                          HttpServletRequest request,
                          HttpServletResponse response) throws IOException, ServletException {
      // Returning false stops the message from reaching the monitor's primary listener.
      return true;
    }
}

package com.pelviza.client.network;

import com.pelviza.client.monitor.Monitor;
import com.pelviza.client.resource.MonitorResource;
import com.pelviza.commons.ByteUtil;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.zip.DataFormatException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.lf5.util.StreamUtils;
import org.eclipse.jetty.server.Request;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * We ignore HTTP method names, and only pay attention to the target and
 * content of the request.
 */
public class HttpMonitorJettyHandler extends SimpleJettyHandler {
  
  /**
   * Request attribute set to Boolean.TRUE when the body was zlib-compressed and has been inflated
   * before the monitor's handler sees it.
   */
  public static String ATTRIBUTE_DECOMPRESSED = "Digi-Decompressed";
  
  private static Logger log = LoggerFactory.getLogger(HttpMonitorJettyHandler.class);
  
  /**
   * Monitors are matched in insertion order, and the first whose path fits the target wins.
   */
  private List<Monitor> monitors = Lists.newArrayList();
  
  public void addMonitor(Monitor m) {
    this.monitors.add(m);
  }

  /**
   * Pay no attention to HTTP method type.  In fact those are ignored entirely.
   */
  @Override
  synchronized public void handle(String target, Request baseRequest,
      HttpServletRequest request, HttpServletResponse response)
          throws IOException, ServletException {
    // Figure out which monitor was being targeted based on the path
    boolean found = false;
    // The whole method is synchronized, so requests are handled one at a time against this list.
    for (Monitor m : monitors) {
      MonitorResource rsc = m.getMonitorResource();
      String expectedPath = target;
      try {
        // If the transport URL cannot be parsed, expectedPath stays equal to target, so this
        // monitor matches any request.
        expectedPath = new URL(rsc.getMonTransportUrl()).getPath();
      } catch (Exception e) {
        log.warn("Failure to retrieve expected path from monitor resource", e);
      }
      // The target must be the monitor path itself or a sub path of it
      if (expectedPath.equalsIgnoreCase(target)
           || target.startsWith(expectedPath + "/")) {
        found = true;
        String content = null;
        boolean wasCompressed = false;
        // Only the exact compression name "zlib" (any case) triggers inflating; any other value
        // reads the body as plain text.
        if (rsc.getMonCompression() != null && rsc.getMonCompression().equalsIgnoreCase("zlib")) {
          byte[] bytes = IOUtils.toByteArray(request.getInputStream());
          try {
            bytes = ByteUtil.decompress(bytes);
          } catch (DataFormatException e) {
            // A body that fails to inflate is raised as an IOException instead of being passed on
            // half-decoded.
            throw new IOException(e);
          }
          content = new String(bytes, "UTF-8");
          // set attribute
          request.setAttribute(ATTRIBUTE_DECOMPRESSED, Boolean.TRUE);
          wasCompressed = true;
        } else {
          // This reads the body as UTF-8, like inflated bodies.
          content = IOUtils.toString(request.getInputStream(), "UTF-8");
        }
        boolean propagate = true;
        // the HTTP handler may change the status to signal a failure
        response.setStatus(HttpServletResponse.SC_OK);
        if (m.getHttpHandler() != null) {
          propagate = m.getHttpHandler().handle(target, content, request, response);
        }
        if (propagate) {
          // only notify the listener if the handler left the status at OK
          if (response.getStatus() == HttpServletResponse.SC_OK) {
            // The listener is told whether the body was compressed, though it always receives the
            // inflated text.
            m.getPrimaryListener().messageReceived(content, wasCompressed);
          }
        } else {
          log.info("Monitor message propagation to listeners stopped, the monitor message was handled completely: {}", target);
        }
        // At most one monitor handles a request.
        break;
      }
    }
    if (!found) {
      List<String> urls = Lists.newArrayList();
      for (Monitor m : monitors) {
        urls.add(m.getMonitorResource().getMonTransportUrl());
      }
      // The unmatched body is read and logged raw, and nothing is sent to any listener.
      log.warn("Monitor(s) had URL of " + urls
          + " but we received a request with path " + target + " this payload will be ignored: "
          + new String(StreamUtils.getBytes(request.getInputStream())));
    }
    // The request is marked handled even when no monitor matched, so later handlers never see it.
    baseRequest.setHandled(true);
  }
  

  
}

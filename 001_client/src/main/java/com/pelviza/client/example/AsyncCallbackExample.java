/*
 * Lists monitors without blocking and handles the reply in a callback. `main` builds a client
 * factory from system properties, gets the monitor client and registers a callback, then returns
 * right after the request is issued. The completed, failed and cancelled handlers each log and
 * then start one shared thread that shuts down the factory's HTTP client, so shutdown waits until
 * the reply has been handled.
 */
package com.pelviza.client.example;

import com.pelviza.client.BadStatusException;
import com.pelviza.client.WsClientFactory;
import com.pelviza.client.resource.MonitorResource;
import com.pelviza.client.ws.MonitorWsClient;

import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsyncCallbackExample {

  private static final Logger log = LoggerFactory.getLogger(AsyncCallbackExample.class);

  public static void main(String[] args) throws InterruptedException, ExecutionException {

    // Host, port and TLS flag come from the properties devicecloud.host, devicecloud.port and
    // devicecloud.secure, with defaults localhost, 8081 and false; `Integer.getInteger` also falls
    // back to 8081 when the port property is not a valid integer.
    final WsClientFactory client = new WsClientFactory(System.getProperty("devicecloud.host", "localhost"), Integer.getInteger("devicecloud.port", 8081),
            Boolean.parseBoolean(System.getProperty("devicecloud.secure", "false")), "example-user", "<password>");

    final MonitorWsClient monitorClient = client.getMonitorWsClient();

    // Built before the request so every handler can start the same shutdown; a Thread can be
    // started only once.
    final Thread shutdownThread = new Thread() {
      @Override
      public void run() {
        client.getHttpClient().shutdown();
      }
    };

    // `main` does not wait on this call, so the result is only reachable inside the handlers.
    monitorClient.getListAsync(new FutureCallback<HttpResponse>() {
      @Override
      public void completed(HttpResponse result) {
        try {
          //try parsing response here
          MonitorResource firstMonitor =
              monitorClient.getFirstFromResponse(result);
          log.debug("Async First Monitor id: " + firstMonitor.getID());
        } catch (BadStatusException e) {
          log.error("Failed to get monitors asynchronously", e);
        }
        
        // Started only after parsing, because the response is read through the client being shut
        // down.
        shutdownThread.start();
      }

      @Override
      public void failed(Exception ex) {
        log.error("Failed to get monitors asynchronously", ex);
        
        shutdownThread.start();
      }

      @Override
      public void cancelled() {
        log.error("Request canceled");
        
        shutdownThread.start();
      }
    });

  }
}

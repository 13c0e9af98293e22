/*
 * Requests the monitor list asynchronously, then blocks on the returned `Future`. It prints the
 * HTTP status and the first monitor's id, and shuts down the HTTP client in a finally block
 * whether parsing succeeds or not.
 */
package com.pelviza.client.example;

import com.pelviza.client.BadStatusException;
import com.pelviza.client.WsClientFactory;
import com.pelviza.client.resource.MonitorResource;
import com.pelviza.client.ws.MonitorWsClient;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsyncExample {

  private static final Logger log = LoggerFactory.getLogger(AsyncExample.class);

  public static void main(String[] args) throws InterruptedException, ExecutionException {

    final WsClientFactory client = new WsClientFactory(System.getProperty("devicecloud.host", "localhost"), Integer.getInteger("devicecloud.port", 8081),
            Boolean.parseBoolean(System.getProperty("devicecloud.secure", "false")), "example-user", "<password>");

    final MonitorWsClient monitorClient = client.getMonitorWsClient();

    try {
      // The null callback means the caller must collect the result by blocking on `f.get()`.
      Future<HttpResponse> f = monitorClient.getListAsync(null);

      HttpResponse response = f.get();
      // Printed before parsing, so the status is visible even when `getFirstFromResponse` throws
      // `BadStatusException`.
      System.out.println("Status code: " + response.getStatusLine().getStatusCode());

      //try parsing response here
      MonitorResource firstMonitor =
          monitorClient.getFirstFromResponse(response);
      System.out.println("Async First Monitor id: " + firstMonitor.getID());
    } catch (BadStatusException e) {
      log.error("Failed to get monitors asynchronously", e);
    } finally {
      // Also runs when `get()` throws, because the finally block covers the whole request.
      client.getHttpClient().shutdown();
    }

  }
}

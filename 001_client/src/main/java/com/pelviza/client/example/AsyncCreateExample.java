/*
 * Creates a monitor asynchronously and blocks for the reply. It reads the new id from that reply,
 * deletes the monitor, and then shuts down the HTTP client.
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

public class AsyncCreateExample {

  private static final Logger log = LoggerFactory.getLogger(AsyncCreateExample.class);

  public static void main(String[] args) throws InterruptedException, ExecutionException {

    final WsClientFactory client =
        new WsClientFactory(System.getProperty("devicecloud.host", "10.10.16.116"), Integer.getInteger("devicecloud.port", 8081),
            Boolean.parseBoolean(System.getProperty("devicecloud.secure", "false")), "example-user", "<password>");

    final MonitorWsClient monitorClient = client.getMonitorWsClient();

    // Fields the create request carries, for example a batch size of 1 and a batch duration of 0.
    MonitorResource mon = new MonitorResource();
    mon.setMonTopic("DeviceCore");
    mon.setMonTransportType("TCP");
    mon.setMonBatchSize(1);
    mon.setMonBatchDuration(0);
    mon.setMonFormatType("xml");
    mon.setMonCompression("none");

    // With no callback passed, the reply is reachable only through the returned `Future`.
    Future<HttpResponse> f = monitorClient.createAsync(mon, null);

    try {
      // Blocks until the reply arrives; an `ExecutionException` propagates out of `main`, but the
      // finally block still runs.
      HttpResponse response = f.get();
      //try parsing response here
      int monId = monitorClient.getCreateResponse(response).getID();
      log.debug("Created monitor with id: " + monId);
      // Removes the monitor just created, so the example leaves nothing behind on the server.
      monitorClient.delete(monId);
    } catch (BadStatusException e) {
      log.error("Failed to create monitor", e);
    } finally {
      client.getHttpClient().shutdown();
    }
  }
}

/*
 * Runs a blocking create, read, update and delete cycle on one monitor. The id returned by
 * `create` drives every later call, and the HTTP client is shut down last.
 */
package com.pelviza.client.example;

import com.pelviza.client.WsClientFactory;
import com.pelviza.client.resource.MonitorResource;
import com.pelviza.client.ws.MonitorWsClient;

public class Example {

  public static void main(String[] args) throws Exception {

    final WsClientFactory client =
        new WsClientFactory(System.getProperty("devicecloud.host", "10.10.16.116"), Integer.getInteger("devicecloud.port", 8081),
            Boolean.parseBoolean(System.getProperty("devicecloud.secure", "false")), "example-user", "<password>");

    final MonitorWsClient monitorClient = client.getMonitorWsClient();

    MonitorResource mon = new MonitorResource();
    mon.setMonTopic("DeviceCore");
    mon.setMonTransportType("TCP");
    mon.setMonBatchSize(1);
    mon.setMonBatchDuration(0);
    mon.setMonFormatType("xml");
    mon.setMonCompression("none");

    // This id from the server's create response is what the read, update and delete calls below
    // use.
    int id = monitorClient.create(mon).getID();

    // Shows the topic as the server stored it, fetched by id.
    System.out.println(monitorClient.getFirst(id).getMonTopic());
    
    //update topic
    mon.setMonTopic("Job/1");
    
    // The same object serves as the update body, so only the topic differs from what was created.
    monitorClient.update(id, mon);
    
    //cleanup
    monitorClient.delete(id);
    client.getHttpClient().shutdown();
  }
}

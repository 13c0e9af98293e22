/*
 * Creates a data stream, reads it back by its stream id, prints that id, deletes the stream and
 * shuts down the HTTP client. The steps run in order with no try/finally, so shutdown is reached
 * only when every earlier call returns normally.
 */
package com.pelviza.client.example;

import com.pelviza.client.WsClientFactory;
import com.pelviza.client.resource.DataStreamResource;
import com.pelviza.client.ws.DataStreamWsClient;

import java.util.concurrent.ExecutionException;

public class DataStreamExample {

  public static void main(String[] args) throws InterruptedException, ExecutionException {

    final WsClientFactory client =
        new WsClientFactory(System.getProperty("devicecloud.host", "10.10.16.70"), Integer.getInteger("devicecloud.port", 8081),
            Boolean.parseBoolean(System.getProperty("devicecloud.secure", "false")), "example-user", "<password>");

    final DataStreamWsClient dataStreamClient = client.getDataStreamWsClient();

    DataStreamResource newStream = new DataStreamResource();
    newStream.setStreamId("sample/stream/id");
    newStream.setCstId(3);

    // The return value is discarded; the later lookup relies on the stream id set on `newStream`.
    dataStreamClient.create(newStream);

    DataStreamResource myStream = dataStreamClient.getFirst(newStream.getStreamId());
    
    System.out.println("My DataStream id: " + myStream.getStreamId());
    
    //cleanup
    dataStreamClient.delete(myStream.getStreamId());
    client.getHttpClient().shutdown();
  }
}

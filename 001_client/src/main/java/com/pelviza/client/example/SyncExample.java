/*
 * Makes blocking calls to fetch the first page of monitors and print the first monitor's id, then
 * shuts down the HTTP client.
 */
package com.pelviza.client.example;

import com.pelviza.client.WsClientFactory;
import com.pelviza.client.resource.MonitorResource;
import com.pelviza.client.ws.MonitorWsClient;

import java.util.concurrent.ExecutionException;

public class SyncExample {	

	public static void main(String[] args) throws InterruptedException, ExecutionException {
		
		final WsClientFactory client = 
				new WsClientFactory(System.getProperty("devicecloud.host", "10.10.16.116"), Integer.getInteger("devicecloud.port", 8081),
            Boolean.parseBoolean(System.getProperty("devicecloud.secure", "false")), "example-user", "<password>");
		
		final MonitorWsClient monitorClient = client.getMonitorWsClient();

		// `getList` then `getNextPage` fetch the first page of results before the first resource
		// is taken from it.
		MonitorResource firstMonitor = monitorClient.getList().getNextPage().getFirstResource();
		System.out.println("First Monitor id: " + firstMonitor.getID());
		
		//cleanup
		client.getHttpClient().shutdown();
		
	}	
}

package com.pelviza.client.push.example;

import com.pelviza.client.push.TcpPushClient;
import com.pelviza.client.push.TcpPushMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Example {
	
	private static final Logger log = LoggerFactory.getLogger(Example.class);

	public static void main(String ... args) throws Exception {
		
		// host and monitor id come from the settings devicecloud.host and devicecloud.monitorId
		TcpPushClient monClient = new TcpPushClient(System.getProperty("devicecloud.host", "my.idigi.com"),
				"username", "password", Integer.getInteger("devicecloud.monitorId", 122835));
		monClient.connect();
		TcpPushMessage msg = monClient.next();	
		log.info(msg.getPayloadString());
		// Auto reconnect is still off, so the client stays down until the connect below.
		monClient.disconnect();
		monClient.connect();
		// The queue survives the reconnect, so this may be a message read before the disconnect.
		log.info(monClient.next().getPayloadString());
		monClient.setAutoReconnect(true); 		// the client reconnects on its own after the following disconnect()
		monClient.disconnect();
		
		// Messages keep arriving only through the auto reconnect.
		while(true) {
			log.info(monClient.next().getPayloadString());
		}
	}
}

/*
 * Uploads data as a device, using its id and password: each call sends a PUT of the payload to a
 * named path under the device endpoint and wraps the reply in an UpdateResponse. The HTTP client
 * comes from a WsClientFactory built in the constructor and has to be released with shutdown.
 */
package com.pelviza.client;

import com.pelviza.client.response.UpdateResponse;
import com.pelviza.commons.DeviceID;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;

public class LegacyDeviceUploadClient {
	private final CustomURIBuilderFactory uriBuilder;
	private final SimpleHttpClient http;

	public LegacyDeviceUploadClient(String host, DeviceID deviceId, String password) {
		this(host, true, deviceId, password);
	}

	public LegacyDeviceUploadClient(String host, boolean secure, DeviceID deviceId, String password) {
		this(host, -1, secure, deviceId, password);
	}

	/**
	 * The device id's string form is the factory username; the base URI is the factory's URI plus
	 * /ws/device, and a syntax error is rethrown unchecked.
	 */
	public LegacyDeviceUploadClient(String host, int port, boolean secure, DeviceID deviceId, String password) {
		WsClientFactory factory = new WsClientFactory(host, port, secure, deviceId.toString(), password);

		http = factory.getHttpClient();

		try {
			uriBuilder = new CustomURIBuilderFactory(new URI(factory.getURI() + "/ws/device"));
		} catch (URISyntaxException e) {
			throw new RuntimeException("Problem with URI syntax", e);
		}
	}

	public UpdateResponse sendData(String name, String payload) {
		// Encodes the text with the platform default charset.
		return sendData(name, payload.getBytes());
	}

	public UpdateResponse sendData(String name, byte[] payload) {
		// The name a.txt gives a URL ending in /ws/device/a.txt.
		HttpPut put = new HttpPut(uriBuilder.newBuilder().appendToPath("/").appendToPath(name).build());
		put.setEntity(new ByteArrayEntity(payload));

		SimpleHttpResponse resp = http.execute(put);
		return new UpdateResponse(resp);
	}

	public void shutdown() {
		http.shutdown();
	}
	
	/**
	 * Demo: one upload that prints any BadStatusException, then shutdown.
	 */
	public static void main(String[] args) {
		LegacyDeviceUploadClient legacyDeviceUploadClient = new LegacyDeviceUploadClient("cloud-dev.example", DeviceID.from("00409DFF-FF3B6B57"), "<device-password>");
		
    try {
      legacyDeviceUploadClient.sendData("mystuff.txt", "hi");
    } catch (BadStatusException e) {
      System.out.println(e.getMessage());
    }
   
    legacyDeviceUploadClient.shutdown();
	}
}

/*
 * Provisions a device carrying two tags, reads it back from the service by its ID, prints the
 * stored tags, then removes the device again.
 */
package com.pelviza.client.example;

import com.pelviza.client.DeviceCloudClient;
import com.pelviza.client.device.Device;
import com.pelviza.client.device.DeviceClient;
import com.pelviza.commons.DeviceID;

public class DeviceClientExample {

	public static void main(String[] args) throws Exception {
		// host, port and secure come from the settings devicecloud.host, devicecloud.port and devicecloud.secure
		DeviceCloudClient client = new DeviceCloudClient(System.getProperty("devicecloud.host", "devicecloud.pelviza.com"),
				Integer.getInteger("devicecloud.port", -1), Boolean.parseBoolean(System.getProperty("devicecloud.secure", "true")),
				"username", "password");
		DeviceClient api = client.getDeviceClient();
		DeviceID devID = DeviceID.from("000000FF-FF000001");
		Device dev = new Device(devID);
		dev.addTag("myTag");
		dev.addTag("myTag2");
		api.provisionDevice(dev);
		// Replaces the local object with the service's copy, so the printed tags are what the
		// service stored.
		dev = api.getDevice(devID);
		System.out.println(dev.getTags());
		api.removeDevice(devID);
	}

}

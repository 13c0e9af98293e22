/*
 * Uploads the text "abc123" to a path in cloud storage, reads the file back from that same path,
 * and prints its contents as a string.
 */
package com.pelviza.client.example;

import com.pelviza.client.DeviceCloudClient;
import com.pelviza.client.data.DeviceCloudFile;
import com.pelviza.client.data.StorageClient;

public class StorageClientExample {

	public static void main(String[] args) {
		// host, port and secure come from the settings devicecloud.host, devicecloud.port and devicecloud.secure
		DeviceCloudClient client = new DeviceCloudClient(System.getProperty("devicecloud.host", "devicecloud.pelviza.com"),
				Integer.getInteger("devicecloud.port", -1), Boolean.parseBoolean(System.getProperty("devicecloud.secure", "true")),
				"username", "password");
		StorageClient api = client.getStorageClient();
		// The same path string is used for both the upload and the read, so the read returns what
		// was just written.
		api.uploadFile("~/myFolder/myfile.txt", "abc123");
		DeviceCloudFile file = api.getFile("~/myFolder/myfile.txt");
		System.out.println(file.getDataAsString());
	}

}

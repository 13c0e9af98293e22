package com.pelviza.client.example;

import com.pelviza.client.DeviceCloudClient;
import com.pelviza.client.alarm.AlarmClient;
import com.pelviza.client.alarm.AlarmType;
import com.pelviza.client.resource.AlarmResource;

public class AlarmClientExample {
	
	public static void main(String[] args) throws Exception {
		// host, port and secure come from the settings devicecloud.host, devicecloud.port and devicecloud.secure
		DeviceCloudClient client = new DeviceCloudClient(System.getProperty("devicecloud.host", "devicecloud.pelviza.com"),
				Integer.getInteger("devicecloud.port", -1), Boolean.parseBoolean(System.getProperty("devicecloud.secure", "true")),
				"username", "password");
		AlarmClient alarmClient = client.getAlarmClient();

		// Create a default "offline device" alarm
		AlarmResource alarm = alarmClient.defaultAlarmBuilder("My First Alarm", AlarmType.DEVICE_OFFLINE)
				.setScope("Device", "00000000-00000000-00000000-00000001")
				.setFireVariable("vDeviceReconnectWindowDuration", "10").create();
		// Reads the alarm back by the id the service gave it.
		System.out.println(alarmClient.getAlarm(alarm.getID()));
		// Deletes the alarm just created so running the example leaves no alarm behind in the
		// account.
		alarmClient.deleteAlarm(alarm.getID());
	}

}

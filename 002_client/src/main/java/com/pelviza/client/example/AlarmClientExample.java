package com.pelviza.client.example;

import com.pelviza.client.DeviceCloudClient;
import com.pelviza.client.alarm.AlarmClient;
import com.pelviza.client.alarm.AlarmType;
import com.pelviza.client.resource.AlarmResource;

public class AlarmClientExample {
	
	public static void main(String[] args) throws Exception {
		DeviceCloudClient client = new DeviceCloudClient("devicecloud.pelviza.com", "username", "password");
		AlarmClient alarmClient = client.getAlarmClient();

		// Create a default "offline device" alarm
		AlarmResource alarm = alarmClient.defaultAlarmBuilder("My First Alarm", AlarmType.DEVICE_OFFLINE)
				.setScope("Device", "00000000-00000000-00000000-00000001")
				.setFireVariable("vDeviceReconnectWindowDuration", "10").create();
		// Deletes the alarm just created so running the example leaves no alarm behind in the
		// account.
		alarmClient.deleteAlarm(alarm.getAlmtId());
	}

}

package com.pelviza.client.example;

import com.pelviza.client.DeviceCloudClient;
import com.pelviza.client.monitor.Monitor;
import com.pelviza.client.monitor.PushMessageListener;
import com.pelviza.client.resource.DeviceCoreResource;
import com.pelviza.client.resource.PushMessage;
import com.pelviza.commons.DeviceID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorClientExample {
    
    private static final Logger log = LoggerFactory.getLogger(MonitorClientExample.class);
    
    public static void main(String[] args) throws Exception {
        // host, port and secure come from the settings devicecloud.host, devicecloud.port and devicecloud.secure
        DeviceCloudClient cloudClient = new DeviceCloudClient(System.getProperty("devicecloud.host", "devicecloud.pelviza.com"),
                Integer.getInteger("devicecloud.port", -1), Boolean.parseBoolean(System.getProperty("devicecloud.secure", "true")),
                "username", "password");
        Monitor mon = cloudClient.getMonitorClient().createTcpMonitor("DeviceCore");
        // The listener is registered before connect so pushes arriving right after connect are not
        // missed.
        mon.registerListener(new MyDeviceCoreListener(), DeviceCoreResource.class);
        
        mon.connect();
        
        DeviceID devId = DeviceID.from("000000FF-FF000001");
        
        // provision the device so that the monitor gets triggered
        cloudClient.getDeviceClient().provisionDevice(devId);
        
        // now something triggered the monitor to be executed and we can synchronously obtain the message
        PushMessage<DeviceCoreResource> msg = mon.getNext(DeviceCoreResource.class);
        
        log.info("Synchronously received a push message of operation " + msg.getOperation() + " for device " + msg.getResource().getDevConnectwareId());
        
        // delete the device: it should trigger the monitor as well
        cloudClient.getDeviceClient().removeDevice(devId);
        
        // wait for message arrival
        Thread.sleep(3000);
        
        mon.disconnect();
    }
    
    /**
     * Static nested class so it needs no enclosing instance inside static main.
     */
    private static class MyDeviceCoreListener extends PushMessageListener<DeviceCoreResource> {
        
        @Override
        public void messageReceived(PushMessage<DeviceCoreResource> msg) {
            log.info("Asynchronously received a push message of operation " + msg.getOperation() + " for device " + msg.getResource().getDevConnectwareId());
        }
    }
}

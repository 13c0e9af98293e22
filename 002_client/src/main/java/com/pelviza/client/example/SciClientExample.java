/*
 * Shows three ways to exchange data with one device through the SCI client. The first is a
 * blocking RCI query. The second is an asynchronous data service job whose status is polled until
 * it completes, after which its result is fetched. The third is the same job, but its result
 * arrives as a push on a TCP monitor subscribed to "JobResult"; the monitor is then disconnected
 * and deleted.
 */
package com.pelviza.client.example;

import com.pelviza.client.DeviceCloudClient;
import com.pelviza.client.monitor.Monitor;
import com.pelviza.client.resource.JobResultResource;
import com.pelviza.client.sci.DataServiceResponse;
import com.pelviza.client.sci.JobID;
import com.pelviza.client.sci.JobStatus;
import com.pelviza.client.sci.RciReply;
import com.pelviza.client.sci.RciRequest;
import com.pelviza.client.sci.SciClient;
import com.pelviza.client.sci.SciReply;
import com.pelviza.commons.DeviceID;

public class SciClientExample {

	public static void main(String[] args) throws Exception {
		// host, port and secure come from the settings devicecloud.host, devicecloud.port and devicecloud.secure
		DeviceCloudClient client = new DeviceCloudClient(System.getProperty("devicecloud.host", "devicecloud.pelviza.com"),
				Integer.getInteger("devicecloud.port", -1), Boolean.parseBoolean(System.getProperty("devicecloud.secure", "true")),
				"username", "password");
		SciClient sci = client.getSciClient();
		DeviceID devID = DeviceID.from("000000FF-FF000001");
		
		// Synchronous query state request
		RciReply rciReply = sci.prepareRciRequest(RciRequest.queryState("device_info")).execute(devID);
		System.out.println("Result from synchronous query state request: " + rciReply.getXML());

		// Asynchronous data service request
		JobID<DataServiceResponse> jobID = sci.prepareDataServiceRequest().addTarget("myTarget", "myPayload").executeAsyncJob(devID);
		JobStatus status = sci.getJobStatus(jobID);
		// The loop exits only when the status equals COMPLETED, checking again every 500 ms.
		while (status != JobStatus.COMPLETED) {
			Thread.sleep(500);
			status = sci.getJobStatus(jobID);
		}
		SciReply<DataServiceResponse> result = sci.getJobResult(jobID);
		System.out.println("Result from asynchronous data service request: " + result.getFirstDeviceResponse().getFirst().getPayload());

		// Asynchronous data service that triggers a job result push
		Monitor mon = client.getMonitorClient().createTcpMonitor("JobResult");
		try {
			// Connecting before submitting the job means the monitor is already listening when the
			// job result is pushed.
			mon.connect();

			jobID = sci.prepareDataServiceRequest().addTarget("myTarget", "myPayload").executeAsyncJob(devID);
			// Blocks for the next JobResult push and treats it as this job's result; the pushed
			// resource is not compared with jobID.
			JobResultResource jobResult = mon.getNext(JobResultResource.class).getResource();
			// Converts the pushed job result into the same response type that getJobResult would
			// have produced.
			DataServiceResponse responseFromPush = sci.getResponseFromJobResult(jobResult, DataServiceResponse.class);

			System.out.println("Response through push: " + responseFromPush.getFirst().getPayload());
		} finally {
			mon.disconnect();
			client.getMonitorClient().deleteMonitor(mon);
		}
	}

}

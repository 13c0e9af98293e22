/*
 * Sends an RCI query-state request for "device_info" to one device without blocking, then waits
 * for the result on a latch. The callback prints the reply XML on success or the stack trace on
 * failure, and either way releases the latch so main can finish.
 */
package com.pelviza.client.example;

import com.pelviza.client.DeviceCloudClient;
import com.pelviza.client.sci.RciReply;
import com.pelviza.client.sci.RciRequest;
import com.pelviza.client.sci.SciClient;
import com.pelviza.client.sci.SciReply;
import com.pelviza.commons.DeviceID;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AsyncSciClientExample {

	public static void main(String[] args) throws Exception {
		// host, port and secure come from the settings devicecloud.host, devicecloud.port and devicecloud.secure
		DeviceCloudClient client = new DeviceCloudClient(System.getProperty("devicecloud.host", "devicecloud.pelviza.com"),
				Integer.getInteger("devicecloud.port", -1), Boolean.parseBoolean(System.getProperty("devicecloud.secure", "true")),
				"username", "password");
		SciClient sci = client.getSciClient();
		DeviceID devID = DeviceID.from("000000FF-FF000001");
		// A count of one suffices because exactly one of the two callback methods runs for the
		// future.
		final CountDownLatch latch = new CountDownLatch(1);
		ListenableFuture<SciReply<RciReply>> reply = sci.prepareRciRequest(RciRequest.queryState("device_info"))
				.executeAsync(devID);
		// With the same-thread executor, the callback runs on whichever thread completes the
		// future, or right away on this thread if it is already done.
		Futures.addCallback(reply, new FutureCallback<SciReply<RciReply>>() {
			@Override
			public void onSuccess(SciReply<RciReply> result) {
				System.out.println("Got response: " + result.getFirstDeviceResponse().getXML());
				latch.countDown();
			}
			public void onFailure(Throwable t) {
				t.printStackTrace();
				latch.countDown();
			}
		}, MoreExecutors.sameThreadExecutor());
		// Waits at most 60 seconds; the boolean result is ignored, so main ends whether or not a
		// reply arrived.
		latch.await(60, TimeUnit.SECONDS);
	}

}

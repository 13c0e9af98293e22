/*
 * Declares what a caller can get for one account: its login credentials, customer id and cloud
 * client, plus a variant that can build a client scoped to another customer id.
 */
package com.pelviza.client;

public interface Customer {
	public String getUsername();
	public String getPassword();
	public DeviceCloudClient getDeviceCloudClient();

	public int getCstId();

	public interface Scopable extends Customer {
		public DeviceCloudClient getScopedDeviceCloudClient(int cstId);
	}
}

package com.pelviza.client.network;

import com.pelviza.client.OffsetParameters;
import com.pelviza.client.resource.NetworkInterfaceResource;
import com.pelviza.client.response.ResultSet;
import com.pelviza.client.ws.NetworkInterfaceWsClient;

/**
 * Thin wrapper that builds query conditions for network interface lookups and delegates them to
 * the web service client.
 */
public class NetworkInterfaceClient {
  private NetworkInterfaceWsClient networkInterfaceWsClient;
  
  /**
   * Full constructor 
   *
   * @param networkInterfaceWsClient
   */
  public NetworkInterfaceClient(NetworkInterfaceWsClient networkInterfaceWsClient) {
    this.networkInterfaceWsClient = networkInterfaceWsClient;
  }
  
  /**
   * Get the {@link NetworkInterfaceResource} for a device by phone number.
   * 
   * @param phoneNumber of the deivce in question
   * @return the {@link NetworkInterfaceResource} for the device in question
   */
  public NetworkInterfaceResource getNetworkInterfaceByPhoneNumber(String phoneNumber) {
    // quotes inside the value are doubled so it cannot end the literal
    String escapedPhoneNumber = phoneNumber == null ? null : phoneNumber.replace("'", "''");
    // A null phone number becomes the literal text 'null' in the condition.
    OffsetParameters params = new OffsetParameters()
      .condition("niPhone='" + escapedPhoneNumber + "'");
    // Only the first matching record is returned, even if several devices share the number.
    return networkInterfaceWsClient.getFirst(params);
  }

  /**
   * Get the {@link ResultSet} of cellular {@link NetworkInterfaceResource}s for a given devId
   * 
   * @param devId
   * @return the {@link ResultSet} of {@link NetworkInterfaceResource}
   */
  public ResultSet<NetworkInterfaceResource> getCellularNIRecordsByDevId(int devId) {
    // niInterfaceType=5 is the filter this method uses to select cellular records.
    OffsetParameters params = new OffsetParameters()
      .condition("devId=" + devId + " AND niInterfaceType=5");
    return networkInterfaceWsClient.getList(params);
  }
  
  /**
   * Create a {@link NetworkInterfaceResource} from the info in the {@code NetworkInterfaceResource}
   * .  devId is parameter on {@link NetworkInterfaceResource}.
   * 
   * @param networkInterfaceResource
   * @return the id of the created network interface
   */
  public int createNetworkInterface(NetworkInterfaceResource networkInterfaceResource) {
    // Only the id of the created resource is returned; the rest of the response is discarded.
    return networkInterfaceWsClient.create(networkInterfaceResource).getID();
  }

  /**
   * Delete it, expect no response.
   * @param networkInterfaceId
   */
  public void deleteNetworkInterface(int networkInterfaceId) {
    networkInterfaceWsClient.delete(networkInterfaceId);
  }

}

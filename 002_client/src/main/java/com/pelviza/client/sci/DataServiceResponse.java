package com.pelviza.client.sci;

import com.pelviza.commons.DeviceID;

import java.util.HashMap;
import java.util.Map;

import nu.xom.Element;
import nu.xom.Elements;

import org.apache.commons.codec.binary.Base64;

/**
 * Represents the result of a request to one or more devices for a particular
 * target.
 * 
 */
public class DataServiceResponse implements DeviceResponse {

  /**
   * Status values parsed from the device_request status attribute; -1 means missing or an error.
   */
  public static final int STATUS_SUCCESS = 0;
  public static final int STATUS_TARGET_NOT_REGISTERED = 1;

  // map of target name to target response
  private final Map<String, TargetResponse> targetResponses;
  private final String errorString;

  DataServiceResponse(Map<String, TargetResponse> targetResponses) {
    // This map is stored without copying; the error constructor uses an empty map.
    this.targetResponses = targetResponses;
    this.errorString = null;
  }

  DataServiceResponse(String errorString) {
    // After this constructor, getFirst and getTargetResponse return null because
    // the map is empty.
    this.targetResponses = new HashMap<>();
    this.errorString = errorString;
  }

  public TargetResponse getFirst() {
    if (targetResponses.size() > 0) {
      // With several targets, which one is first depends on HashMap order and is not the insertion
      // order.
      return targetResponses.values().iterator().next();
    }
    return null;
  }

  /**
   * Will return a non-null error string if the request resulted in an error
   * 
   * @return a raw error message from device
   */
  public String getErrorString() {
    return errorString;
  }

  public TargetResponse getTargetResponse(String targetName) {
    return targetResponses.get(targetName);
  }

  @Override
  public String toString() {
    return "DataServiceResponse [targetResponses=" + targetResponses + ", errorString=" + errorString
        + "]";
  }

  public static class TargetResponse {

    private String target;
    private int status = -1;
    private String payload;

    TargetResponse(String target, int status, String payload) {
      this.target = target;
      this.status = status;
      this.payload = payload;
    }

    public String getTargetName() {
      return target;
    }

    public int getStatus() {
      return status;
    }

    public String getPayload() {
      return payload;
    }

    @Override
    public String toString() {
      return "TargetResponse [target=" + target + ", status=" + status + ", payload=" + payload + "]";
    }

  }

  static class Converter implements DeviceResponseConverter<DataServiceResponse> {

    @Override
    public DataServiceResponse convert(Element response, DeviceID deviceID) {
      // without a device ID the raw response is kept as the error string
      if (deviceID == null) {
        return new DataServiceResponse(response.toXML());
      }

      String responseElementName = response.getLocalName();

      Map<String, TargetResponse> targetResponses = new HashMap<>();

      if (responseElementName != null && responseElementName.trim().equalsIgnoreCase("error")) {
        // A top-level error is stored under the device ID, with status -1 and the raw XML as
        // payload.
        TargetResponse targetResponse = new TargetResponse(deviceID.toString(), -1, response.toXML());
        targetResponses.put(deviceID.toString(), targetResponse);
      } else {
        Elements deviceRequestElems = response.getChildElements("device_request");

        for (int i = 0; i < deviceRequestElems.size(); i++) {
          Element deviceRequestElem = deviceRequestElems.get(i);
          Elements errors = deviceRequestElem.getChildElements("error");
          if (errors.size() > 0) {
            // an error in a device request is recorded under the device ID with the raw response
            TargetResponse targetResponse = new TargetResponse(deviceID.toString(), -1, response.toXML());
            targetResponses.put(deviceID.toString(), targetResponse);
          } else {
            String targetName = deviceRequestElem.getAttributeValue("target_name");
            int status = -1;
            if (deviceRequestElem.getAttribute("status") != null) {
              // A status that is not an integer throws NumberFormatException and fails the whole
              // conversion.
              status = Integer.parseInt(deviceRequestElem.getAttributeValue("status"));
            }
            String format = deviceRequestElem.getAttributeValue("format");
            String data = deviceRequestElem.getValue();
            if (format != null && format.equalsIgnoreCase("base64")) {
              // Decoded bytes become a String in the platform default charset.
              data = new String(Base64.decodeBase64(data));
            }
            // A missing target name adds an entry under the device ID, and the null or empty name
            // is stored as well.
            if (targetName == null || targetName.equals("")) {
              TargetResponse targetResponse = new TargetResponse(deviceID.toString(), status, response.toXML());
              targetResponses.put(deviceID.toString(), targetResponse);
            }
            TargetResponse targetResponse = new TargetResponse(targetName, status, data);
            targetResponses.put(targetName, targetResponse);
          }
        }
      }

      return new DataServiceResponse(targetResponses);
    }
  }
}

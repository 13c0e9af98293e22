package com.pelviza.client.sci;

import com.pelviza.commons.DeviceID;
import com.pelviza.edpsim.EdpDeviceCallback;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

import nu.xom.Element;
import nu.xom.Elements;

/**
 * Represents the result of a query to one or more devices for registered targets.
 * 
 */
public class DataServiceQueryResponse implements DeviceResponse {

  // map of request def name to request definition
  private final Map<String, EdpDeviceCallback.Definition> targets;
  private final String errorString;

  DataServiceQueryResponse(Map<String, EdpDeviceCallback.Definition> requestTargets) {
    // The map is copied so later changes to the caller's map do not show here.
    this.targets = ImmutableMap.copyOf(requestTargets);
    this.errorString = null;
  }

  DataServiceQueryResponse(String errorString) {
    // An error response has an empty target map, never null.
    this.targets = ImmutableMap.of();
    this.errorString = errorString;
  }

  public Map<String, EdpDeviceCallback.Definition> getTargets() {
    return this.targets;
  }

  /**
   * Will return a non-null error string if the request resulted in an error
   * @return a raw error message from device
   */
  public String getErrorString() {
    return errorString;
  }

  @Override
  public String toString() {
    return "DataServiceQueryResponse [targets=" + targets + ", errorString=" + errorString + "]";
  }

  static class Converter implements DeviceResponseConverter<DataServiceQueryResponse> {

    @Override
    public DataServiceQueryResponse convert(Element response, DeviceID deviceID) {
      // without a device ID the raw response is kept as the error string
      if (deviceID == null) {
        // The raw XML is stored as the error string and getTargets is empty.
        return new DataServiceQueryResponse(response.toXML());
      }

      String responseElementName = response.getLocalName();
      if (responseElementName != null) {
        if (responseElementName.trim().equalsIgnoreCase("error")) {
          // the whole response is an error from the device
          return new DataServiceQueryResponse(response.toXML());
        }
      }

      Map<String, EdpDeviceCallback.Definition> targets = new HashMap<>();

      Elements targetsElem = response.getChildElements("target");
      for (int i = 0; i < targetsElem.size(); i++) {
        Element target = targetsElem.get(i);
        String name = target.getAttributeValue("name");
        // An unknown payloadType name is handled by fromExternalName, whose result is used
        // directly.
        EdpDeviceCallback.PayloadType type = EdpDeviceCallback.PayloadType.fromExternalName(target.getAttributeValue("payloadType"));
        String schema = null;
        // A payload type with a schema expects a schema child; if it is absent,
        // getFirstChildElement returns null and getValue throws.
        if (type.hasSchema()) {
          schema = target.getFirstChildElement("schema").getValue().trim();
        }

        // A target should be a new definition...
        // Note: we set the callback to NULL_CALLBACK because we don't get back a callback from the device
        // when we do a query request for targets.
        targets.put(name, new EdpDeviceCallback.Definition(EdpDeviceCallback.Definition.NULL_CALLBACK, name, type, schema));
      }
      return new DataServiceQueryResponse(targets);
    }
  }
}

/*
 * Collects data-service requests, each a target name, a payload and an optional format, and turns
 * them into one requests element sent over SCI. DataServiceResponse's converter parses the replies
 * into per-target responses. The add methods return the builder, so calls can be chained before
 * sending.
 */
package com.pelviza.client.sci;

import com.pelviza.client.AsyncHttpClient;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import nu.xom.Attribute;
import nu.xom.Element;

import org.apache.commons.codec.binary.Base64;

/**
 * Creates and sends DataService requests to
 * Devices via SCI.
 * 
 */
public class DataServiceRequestBuilder extends SciRequestBuilder<DataServiceRequestBuilder, DataServiceResponse> {

  /**
   * Requests are kept in the order they were added, and buildRequestElement emits them in that
   * order; with none added, the requests element is empty.
   */
  private List<Request> requests = new ArrayList<>();

  private String BASE_64 = "base64";
  
  DataServiceRequestBuilder(AsyncHttpClient http, URI sciURI) {
    super(http, sciURI, new DataServiceResponse.Converter());
  }

  @Override
  protected DataServiceRequestBuilder self() {
    return this;
  }
  
  /**
   * Add a target to query.
   */
  public DataServiceRequestBuilder addTarget(String target, String data, String format) {
    requests.add(new Request(target, data, format));
    return this;
  }
  
  /**
   * Add a target to query.
   */
  public DataServiceRequestBuilder addTarget(String target, String data) {
    requests.add(new Request(target, data, null));
    return this;
  }
  
  /**
   * Add a target to query with binary payload.  The byte array will be base64 encoded in the request.
   */
  public DataServiceRequestBuilder addBase64Target(String target, byte[] data) {
    // The bytes are encoded here and tagged with format base64, so the bytes of "hi" travel as the
    // text aGk=.
    requests.add(new Request(target, Base64.encodeBase64String(data), BASE_64));
    return this;
  }

  @Override
  public SciOperation getOperationType() {
    return SciOperation.DATA_SERVICE_REQUEST;
  }

  @Override
  Element buildRequestElement() {
    Element requestsElem = new Element("requests");
    for (Request target : requests) {
      Element deviceRequestElem = new Element("device_request");
      deviceRequestElem.addAttribute(new Attribute("target_name", target.target));
      // A null or blank format leaves the attribute off, so addTarget("t", "x") yields
      // <device_request target_name="t">x</device_request>.
      if (target.format != null && !target.format.trim().equals("")) {
        deviceRequestElem.addAttribute(new Attribute("format", target.format));
      }
      deviceRequestElem.appendChild(target.data);
      requestsElem.appendChild(deviceRequestElem);
    }
    return requestsElem;
  }

  private static class Request {
    private String target;
    private String format;
    private String data;
    
    public Request(String target, String data, String format) {
      super();
      this.target = target;
      this.data = data;
      this.format = format;
    }
  }
}

/*
 * Wraps the scan history web service: it builds request URIs under a "configs/scan" base with a
 * "v"-prefixed version segment, fetches paged history as JSON, fetches bulk history as raw text,
 * and deletes history for a device. The public getHistory overloads go through getHistoryURI and
 * then the private getHistory(URI), which sends a GET and hands the body to convertPageJsonToObj
 * for Jackson mapping into a Page. Each call starts a fresh builder from the factory set in the
 * constructor, so no per-request state is kept between calls. BadStatusException is logged and
 * rethrown, and IOException is wrapped in RuntimeException.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilder;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.ScanHistoryDeviceResource;
import com.pelviza.client.resource.jackson.PageMixin;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScanHistoryWsClient {
  private static Logger log = LoggerFactory.getLogger(ScanHistoryWsClient.class);
  private CustomURIBuilderFactory uriBuilderFactory = null;
  private AsyncHttpClient httpClient = null;
  
  /**
   * Prepended to the version passed to the constructor, so version "2" is handed to UriUtils as
   * "v2".
   */
  private static final String VERSION_PREFIX = "v";
  
  public ScanHistoryWsClient(AsyncHttpClient http, URI devCloudURI, String version) {
    uriBuilderFactory = UriUtils.getWsUri(devCloudURI, "configs/scan", VERSION_PREFIX+version);
    httpClient = http;
  }
  
  public Page<ScanHistoryDeviceResource> getHistory(String deviceId) {
    // Null cursor and null page size mean neither the cursor nor the size query parameter is
    // added.
    return getHistory(deviceId, null, null);
  }
  
  /**
   * Get a page of the scan History.
   * @param deviceId
   * @param cursor
   * @param pageSize
   */
  public Page<ScanHistoryDeviceResource> getHistory(String deviceId, String cursor, Integer pageSize) {
    return getHistory(getHistoryURI(deviceId, cursor, pageSize));
  }
  
  /**
   * Get the URI for accessing History
   * @param deviceId
   * @param cursor
   * @param pageSize
   */
  public URI getHistoryURI (String deviceId, String cursor, Integer pageSize) {
      // The path gains "history", then "/<deviceId>" when one is given; size and cursor are added
      // only when non-null. For example, deviceId "d1", cursor null and pageSize 50 give a path
      // ending in history then /d1, with size=50 and no cursor.
      CustomURIBuilder builder = this.uriBuilderFactory.newBuilder().appendToPath("history");
      if (deviceId != null) {
          builder.appendToPath("/"+deviceId);
      }
      if (pageSize != null) {
          builder.addParameter("size", pageSize.toString());
      }
      if (cursor != null) {
          builder.addParameter("cursor", cursor);
      }
      return builder.build();
    }
    
  /**
   * <pre>
   * Get a list of all the scan history in the FOM. 
   * <b>Cautionary Note:</b>  There could be tens of thousands of entries. 
   * </pre>
   */ 
  public String getHistoryBulk() {
    // A null device id leaves the path at "bulk/history" with no device segment.
    return getHistoryBulk(null);
  }
  
  /**
   * <pre>
   * Get a list of all the scan history in the FOM for a specific device.
   * <b>Cautionary Note:</b>  There could be tens of thousands of entries. 
   * </pre>
   */
  public String getHistoryBulk(String deviceId) {
    log.info("getHistoryBulk: device {}", deviceId);
      CustomURIBuilder builder = this.uriBuilderFactory.newBuilder().appendToPath("bulk/history");
      if (deviceId != null) {
          builder.appendToPath("/"+deviceId);
      }
      
      URI uri = builder.build();
      try {
            SimpleHttpResponse response = httpClient.get(uri);
            // A success status other than 200 means the content was not fully returned
            if (response.getStatusCode() < 300 &&
                response.getStatusCode() != 200) {
                throw new BadStatusException(
                        "Likely more than 20000 History. " +
                        "We didn't read all of the CSV content, " +
                        "this test doesn't handle that.",
                        response.getStatusCode(), response.getEntity());
            }
            // Reads the entire body into one UTF-8 string and logs all of it at info level before
            // returning it.
            String s = IOUtils.toString(response.getContent(), "UTF-8");
            log.info(s);
            return s;
      } catch (BadStatusException e) {
           log.error("Unable to get History for this uri: {}. {}", uri.toString(), e.getMessage());
          throw e;
        } catch (IOException e) {
            // Read failures are rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
      }
    }

  public SimpleHttpResponse deleteHistory(String device) {
      return deleteHistory(device, null);
  }
  
  /**
   * Delete entries in the History
   * @param device
   * @param cstId
   */
  public SimpleHttpResponse deleteHistory(String device, Integer cstId) {
      // Unlike getHistoryURI, the device segment is always added; customer_id is set only when
      // cstId is non-null.
      CustomURIBuilder uriBuilder = this.uriBuilderFactory.newBuilder().appendToPath("history/"+device);
      if (cstId!= null) {
          uriBuilder = uriBuilder.setParameter("customer_id", Integer.toString(cstId));
      }
      SimpleHttpResponse resp = this.httpClient.delete(uriBuilder.build());
      // Any status of 300 or above becomes a BadStatusException carrying the status and entity; a
      // lower status returns the response to the caller with its body unread.
      if (resp.getStatusCode() >= 300) {
          throw new BadStatusException("Delete failed with a status of " + resp.getStatusCode(),
                  resp.getStatusCode(), resp.getEntity());
      }
      return resp;
  }
  /**
   * Shared by the public getHistory overloads; it does not check the status code itself, so the
   * body of whatever response comes back goes to the JSON parser.
   */
  private Page<ScanHistoryDeviceResource> getHistory(URI uri) {
    Page<ScanHistoryDeviceResource> results = null;
    try {
      SimpleHttpResponse response = httpClient.get(uri);
      
      results = convertPageJsonToObj(response.getContent());
      
    } catch (BadStatusException e) {
     log.error("Unable to get History for this uri: {}. {}", uri.toString(), e.getMessage());
    throw e;
  } catch (IOException e) {
      throw new RuntimeException(e);
    }
      return results;
  }
  
  /**
   * A new ObjectMapper is built on each call with PageMixin attached to Page, so Page is mapped by
   * the mix-in's annotations; the anonymous TypeReference keeps ScanHistoryDeviceResource as the
   * element type. Parse failures surface as DeviceCloudClientException.
   */
  private Page<ScanHistoryDeviceResource> convertPageJsonToObj(String content) throws IOException {
    log.info("convertPageJsonToObj: {}", content);
    Page<ScanHistoryDeviceResource> page = null;
    ObjectMapper mapper = new ObjectMapper();
    try {
      mapper.addMixIn(Page.class, PageMixin.class);
      mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true);
      page = mapper.readValue(content,
          new TypeReference<Page<ScanHistoryDeviceResource>>() {});
    } catch (IOException e) {
      throw new DeviceCloudClientException(
          "Problem parsing json response", e);
    }
    return page;
  }
  
  /**
   * Drains the stream as UTF-8 before parsing, so the string overload can log the raw body.
   */
  private Page<ScanHistoryDeviceResource> convertPageJsonToObj(InputStream responseContent) throws IOException {
    String s = IOUtils.toString(responseContent, "UTF-8");
    return convertPageJsonToObj(s);
  }
}

/*
 * Client for the network_interfaces web service: it builds request URIs, sends them over a shared
 * HTTP client, and maps the JSON replies to resource objects. The constructor fixes a URI builder
 * factory rooted at the service name and version, and every public call starts its own builder
 * from it under the "inventory" path. Reads go through getInventory or
 * getNetworkInterfaceFromInventory, which turn the body into a Page or a single
 * NetworkInterfacesResource using Jackson mixins. Writes check the status themselves and reject
 * anything from 300 up with BadStatusException before reading the body.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilder;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.NetworkInterfacesResource;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.jackson.NetworkInterfacesResourceMixin;
import com.pelviza.client.resource.jackson.PageMixin;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkInterfacesWsClient {

  private static Logger log = LoggerFactory.getLogger(NetworkInterfacesWsClient.class);
  /**
   * Set once by the constructor and shared by every request; each request calls newBuilder for a
   * fresh builder instead of reusing one.
   */
  private CustomURIBuilderFactory uriBuilderFactory = null;
  private AsyncHttpClient httpClient = null;
  
  /**
   * Joined to the version string, so a version of "2" is passed to getWsUri as "v2".
   */
  private static final String VERSION_PREFIX = "v";
  
  public NetworkInterfacesWsClient(AsyncHttpClient http, URI devCloudURI, String version) {
    this.uriBuilderFactory = UriUtils.getWsUri(devCloudURI, "network_interfaces", VERSION_PREFIX + version);
    this.httpClient = http;
  }
  
  // These functions point to getNetworkInterfaces with the parameters that aren't provided initialized as null.
  public Page<NetworkInterfacesResource> getNetworkInterfaces(String query) {
    return this.getNetworkInterfaces(query, null, null, null);
  }
  
  public Page<NetworkInterfacesResource> getNetworkInterfaces(String query, String orderBy) {
    return this.getNetworkInterfaces(query, orderBy, null, null);
  }
  public Page<NetworkInterfacesResource> getNetworkInterfaces() {
    return this.getNetworkInterfaces(null, null, null, null);
  }
  /**
   * This three-argument overload takes cursor and pageSize, not orderBy, so
   * getNetworkInterfaces(q, "abc", 10) sends "abc" as the cursor, while the two-argument form
   * sends its second string as orderby.
   */
  public Page<NetworkInterfacesResource> getNetworkInterfaces(String query, String cursor, Integer pageSize) {
    return this.getNetworkInterfaces(query, null, cursor, pageSize);
  }
  
  // Main getNetworkInterfaces function
  public Page<NetworkInterfacesResource> getNetworkInterfaces(String query, String orderBy, String cursor, Integer pageSize) {
    CustomURIBuilder builder;
    builder = uriBuilderFactory.newBuilder().appendToPath("inventory");
    if (query != null) {
      builder.addParameter("query", query);
    }
   
    // handle paging parameters
    if (cursor != null) {
      builder.addParameter("cursor", cursor);
    }
    if (pageSize != null) {
      // The page size is sent as its decimal text with no range check, so 0 or a negative value
      // reaches the server unchanged.
      builder.addParameter("size", pageSize.toString());
    }
    
    // handle sorting
    if (orderBy != null) {
      builder.addParameter("orderby", orderBy);
    }

    URI uri = builder.build();
    return getInventory(uri);
  }
  
  // Function pointing to getNetworkInterfaceFromInventory at a uri with passed parameters. The parameter is only added if both name and value are set
  public NetworkInterfacesResource getNetworkInterfaceById(String device_id, String param, String value) throws URISyntaxException {
    CustomURIBuilder uriBuilder;
    // The id is joined into the path as is, so a null device_id becomes the text "null" in the
    // path.
    uriBuilder = uriBuilderFactory.newBuilder().appendToPath("inventory/" + device_id);
    if (param != null && value != null) {
      uriBuilder.addParameter(param, value);
    }

    URI uri = uriBuilder.build();
    return getNetworkInterfaceFromInventory(uri);
  }
  
  // Create a network interface and return converted result
  public Page<NetworkInterfacesResource> create(NetworkInterfacesResource networkInterface) throws IOException {
    // Serializes with the same mixin used for reading, then delegates with a null reference, so
    // the raw reply is not handed back.
    String content = convertNetworkInterfaceToJson(networkInterface);
    return this.create(content, null);
  }
  /**
   * The content string is posted unchanged. When ref is non-null it receives the raw reply text
   * before parsing, so the caller still has that text if parsing then throws
   * DeviceCloudClientException. A 201 passes the status check, and a 404 throws.
   */
  public Page<NetworkInterfacesResource> create(String content, AtomicReference<String> ref) throws IOException {
    URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory").build();
    SimpleHttpResponse response = httpClient.post(uri, content);
    int status = response.getStatusCode();
    if (status >= HttpURLConnection.HTTP_MULT_CHOICE) { // 300
      throw new BadStatusException("A status of " + status + " was received from the server", status, response.getEntity());
    }
    String s = IOUtils.toString(response.getContent(), "UTF-8");
    if(ref != null)
      ref.set(s);
    // The reply to a create is parsed as a Page, not as a single resource.
    return convertPageJsonToObj(s);
  }
  
  //update network interface 
  public NetworkInterfacesResource update(NetworkInterfacesResource networkInterface, String device_id, String param, String value) throws URISyntaxException {
    // Unlike getNetworkInterfaceById, param and value are added here without a null check.
    URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory/" + device_id).addParameter(param, value).build();
    String content = convertNetworkInterfaceToJson(networkInterface);
    SimpleHttpResponse response = httpClient.put(uri, content);
    int status = response.getStatusCode();
    if (status >= HttpURLConnection.HTTP_MULT_CHOICE) { // 300
      throw new BadStatusException("A status of " + status + " was received from the server", status, response.getEntity());
    }
    // A read failure becomes an IllegalStateException, while a parse failure comes out of the
    // converter as DeviceCloudClientException.
    try {
      String s = IOUtils.toString(response.getContent(), "UTF-8");
      return convertNetworkInterfaceJsonToObj(s);
    } catch (IOException e) {
      throw new IllegalStateException("Failed to serialize or deserialize", e);
    }
  }
  
  //delete network interface
  public SimpleHttpResponse delete(String device_id, String param, String value) throws URISyntaxException {
    // Only the status is checked; the body is left unread in the returned response for the caller.
    SimpleHttpResponse resp = httpClient.delete(uriBuilderFactory.newBuilder()
        .appendToPath("inventory/" + device_id)
        .addParameter(param, value)
        .build());
    if (resp.getStatusCode() >= HttpURLConnection.HTTP_MULT_CHOICE) { // 300
      throw new BadStatusException("Delete failed with a status of " + resp.getStatusCode(), resp.getStatusCode(), resp.getEntity());
    }
    return resp;
  }
  
  /**
   * Get network interfaces
   * @param uri - the uri with custom parameters set
   * @return results - the list of network_interfaces
   */
  private Page<NetworkInterfacesResource> getInventory(URI uri) {
    Page<NetworkInterfacesResource> results = null;
    try {
      SimpleHttpResponse response = httpClient.get(uri);
      results = convertPageJsonToObj(response.getContent());
      return results;
    } catch (BadStatusException e) {
      log.error("Unable to get network_interfaces for this uri: {}. {}", uri.toString(), e.getMessage());
      throw e;
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  // Get network interface
  private NetworkInterfacesResource getNetworkInterfaceFromInventory(URI uri) {
    NetworkInterfacesResource result = null;
    try {
      SimpleHttpResponse response = httpClient.get(uri);
      result = convertNetworkInterfaceJsonToObj(response.getContent());
      return result;
    } catch (BadStatusException e) {
      log.error("Unable to get network_interfaces for this uri: {}. {}", uri.toString(), e.getMessage());
      throw e;
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Converts list object read from the string and into a Page object
   */
  private Page<NetworkInterfacesResource> convertPageJsonToObj(String content) throws IOException {
    // The whole body is logged at info level before parsing. A new mapper is built on each call
    // with PageMixin, and any IOException is rethrown as DeviceCloudClientException.
    log.info("convertPageJsonToObj: {}", content);
    Page<NetworkInterfacesResource> page  = null;
    ObjectMapper mapper = new ObjectMapper();
    try {
      mapper.addMixIn(Page.class, PageMixin.class);
      mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true);
      page = mapper.readValue(content, new TypeReference<Page<NetworkInterfacesResource>>() {});
      return page;
    } catch (IOException e) {
      throw new DeviceCloudClientException("Problem parsing json response", e);
    }
  }

  /**
   * Uses NetworkInterfacesResourceMixin, so single-resource reads and
   * convertNetworkInterfaceToJson share one field mapping.
   */
  private NetworkInterfacesResource convertNetworkInterfaceJsonToObj(String content) throws IOException {
    log.info("convertNetworkInterfaceJsonToObj: {}", content);
    NetworkInterfacesResource obj = null;
    ObjectMapper mapper = new ObjectMapper();
    try {
      mapper.addMixIn(NetworkInterfacesResource.class, NetworkInterfacesResourceMixin.class);
      mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true);
      obj = mapper.readValue(content, new TypeReference<NetworkInterfacesResource>() {});
      return obj;
    } catch (IOException e) {
      throw new DeviceCloudClientException("Problem parsing json response", e);
    }
  }

  /**
   * converts the object into JSON
   */
  private String convertNetworkInterfaceToJson(NetworkInterfacesResource networkInterface) {
    // A serialization failure becomes the unchecked DeviceCloudClientException, which create and
    // update let pass to their callers.
    ObjectMapper mapper = new ObjectMapper();
    try {
      mapper.addMixIn(NetworkInterfacesResource.class, NetworkInterfacesResourceMixin.class);
      return mapper.writeValueAsString(networkInterface);
    } catch (IOException e) {
      throw new DeviceCloudClientException("Failure to process json", e);
    }
  }
  
  /**
   * Both stream overloads read the whole stream as UTF-8 text and hand it to the string overload,
   * which logs and parses it.
   */
  private Page<NetworkInterfacesResource> convertPageJsonToObj(InputStream responseContent) throws IOException {
    String s = IOUtils.toString(responseContent, "UTF-8");
    return convertPageJsonToObj(s);
  }

  private NetworkInterfacesResource convertNetworkInterfaceJsonToObj(InputStream responseContent) throws IOException {
    String s = IOUtils.toString(responseContent, "UTF-8");
    return convertNetworkInterfaceJsonToObj(s);
  }

}

/*
 * Client for the notifications web service. It covers paged inventory queries, bulk CSV export,
 * single-item get, update and delete, publish and retract, notification types, and a bulk cleanup.
 * Every call builds its URI from a factory fixed at construction and sends it through the shared
 * AsyncHttpClient. Paged and single reads go through getInventory or getNotificationFromInventory
 * and Jackson converters, and only the Page reader uses a mixin. Writes reject any status from 300
 * up with BadStatusException. removeAll chains getNotifications and delete in a loop until a page
 * yields no successful delete.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilder;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.NotificationTypeResource;
import com.pelviza.client.resource.NotificationsResource;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.jackson.PageMixin;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;

import org.apache.commons.io.IOUtils;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.apache.tools.ant.filters.StringInputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationsWsClient {

  private static Logger log = LoggerFactory.getLogger(NotificationsWsClient.class);
  private CustomURIBuilderFactory uriBuilderFactory = null;
  private AsyncHttpClient httpClient = null;
  
  private static final String VERSION_PREFIX = "v";
  
  public NotificationsWsClient(AsyncHttpClient http, URI devCloudURI, String version) {
    // Same root as the other clients, with a version of "1" becoming "v1" under the notifications
    // service path.
    this.uriBuilderFactory = UriUtils.getWsUri(devCloudURI, "notifications", VERSION_PREFIX + version);
    this.httpClient = http;
  }
  
  // These functions point to getNotifications with parameters not provided initialized to null.
  public Page<NotificationsResource> getNotifications(String query) {
    return this.getNotifications(query, null, null, null);
  }
  
  public Page<NotificationsResource> getNotifications(String query, String orderBy) {
    return this.getNotifications(query, orderBy, null, null);
  }
  public Page<NotificationsResource> getNotifications() {
    return this.getNotifications(null, null, null, null);
  }
  /**
   * The second string here is a cursor, not an orderBy, unlike the two-argument overload.
   */
  public Page<NotificationsResource> getNotifications(String query, String cursor, Integer pageSize) {
    return this.getNotifications(query, null, cursor, pageSize);
  }
  
  // Main function to query notifications.
  public Page<NotificationsResource> getNotifications(String query, String orderBy, String cursor, Integer pageSize) {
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
      builder.addParameter("size", pageSize.toString());
    }

    // handle sorting
    if (orderBy != null) {
      builder.addParameter("orderby", orderBy);
    }

    URI uri = builder.build();
    return getInventory(uri);
  }

  // Gets the bulk CSV content as a string
  public String getNotificationsBulk() {
    // With a null query no query parameter is added, so the bulk request carries no filter.
    return getNotificationsBulk(null);
  }
  
  // Gets the bulk CSV content as a string
  public String getNotificationsBulk(String query) {
    // The full CSV text is logged at info level before it is returned, and a read failure is
    // wrapped in RuntimeException.
    SimpleHttpResponse response = getNotificationsBulkResponse(query);
    try {
      String s = IOUtils.toString(response.getContent(), "UTF-8");
      log.info(s);
      return s;
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
  public SimpleHttpResponse getNotificationsBulkResponse() { 
    return getNotificationsBulkResponse(null);
  }
  
  // Gets the bulk CSV response and returns it directly
  public SimpleHttpResponse getNotificationsBulkResponse(String query) { 
    log.info("getNotificationsBulkResponse: query {}", query);
    CustomURIBuilder builder;
    builder = uriBuilderFactory.newBuilder().appendToPath("bulk");
    if (query != null) {
      builder.addParameter("query", query);
    }
    URI uri = builder.build();
    try {
      // The Accept header asks for CSV instead of the JSON the other calls parse.
      SimpleHttpResponse response = httpClient.get(uri, new BasicHeader("Accept", "text/csv"));

      // a success status other than 200 means the CSV content is not complete
      if(response.getStatusCode() < HttpURLConnection.HTTP_MULT_CHOICE && response.getStatusCode() != HttpURLConnection.HTTP_OK) {
        throw new BadStatusException("Likely more than 20000 Notifications. We didn't read all of the CSV content, this test doesn't handle that.", response.getStatusCode(), response.getEntity());
      }
      return response;
    } catch (BadStatusException e) {
      log.error("Unable to get Notifications for this uri: {}. {}", uri.toString(), e.getMessage());
      throw e;
    }
  }
  
  // Get a single notification by id
  public NotificationsResource getNotificationById(Long id) {
    // A null id is joined as the text "null" in the path. Status handling is left to
    // getNotificationFromInventory.
    URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory/" + id).build(); 
    return getNotificationFromInventory(uri);
  }
  
  //update notification 
  public NotificationsResource update(Long id, NotificationsResource notification) {
    URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory/" + id).build(); 
    String content = convertNotificationToJson(notification);
    // Sends the JSON string with an explicit Content-Type header, and the reply is parsed as the
    // updated notification.
    SimpleHttpResponse response = httpClient.put(uri, content, new BasicHeader("Content-Type", "application/json"));
    int status = response.getStatusCode();
    if (status >= HttpURLConnection.HTTP_MULT_CHOICE) { // 300
      throw new BadStatusException("A status of " + status + " was received from the server", status, response.getEntity());
    }
    try {
      String s = IOUtils.toString(response.getContent(), "UTF-8");
      return convertNotificationJsonToObj(s);
    } catch (IOException e) {
      throw new IllegalStateException("Failed to serialize or deserialize", e);
    }
  }
  
  //delete notification
  public SimpleHttpResponse delete(Long id) {
    // Only the status is checked; the returned response still holds its unread body.
    SimpleHttpResponse resp = httpClient.delete(uriBuilderFactory.newBuilder()
        .appendToPath("inventory/" + id)
        .build());
    if (resp.getStatusCode() >= HttpURLConnection.HTTP_MULT_CHOICE) { // 300
      throw new BadStatusException("Delete failed with a status of " + resp.getStatusCode(), resp.getStatusCode(), resp.getEntity());
    }
    return resp;
  }
  
  // Get notifications until 0 are returned and delete them all
  public void removeAll() {
    // Counts exist only for the final log line. For example, a page of 3 where 2 deletes succeed
    // and 1 fails gives deleted 2 and failures 1, and the loop continues. If the next page holds
    // only the failing item, deleted stays at 2 and the loop breaks.
    int deleted = 0;
    int failures = 0;
    try { 
      // Each pass reruns the same first-page query with no cursor or filter, rather than paging
      // forward.
      Page<NotificationsResource> result = this.getNotifications();
      // If every delete on a page fails, the same items come back on the next query, so the loop
      // stops once a page yields no successful delete.
      while(result.getCount() > 0) {
        // Snapshot of the count, used after the inner loop to tell whether this page made any
        // progress.
        int deletedBefore = deleted;
        for(NotificationsResource notification : result.getItems()) {
          try {
            delete(notification.getId());
            deleted++;
          } catch(BadStatusException e) {
            // Don't want to throw, just note this.
            failures++;
          }
        }
        if (deleted == deletedBefore) {
          break;
        }
        result = this.getNotifications();
      } 
    } catch (Exception e) {
      // ignore
    }

    log.info("Deleted {} notifications, failed to delete {} notifications", deleted, failures);
  }
  
  public String getRawInventory() {
    return this.getRawInventory(null);
  }
  /**
   * Returns the body text through EntityUtils without parsing it or checking the status. A null
   * pageSize leaves out the size parameter.
   */
  public String getRawInventory(Integer pageSize) {
    CustomURIBuilder builder;
    builder = uriBuilderFactory.newBuilder().appendToPath("inventory");
    // handle paging parameters
    if (pageSize != null) {
      builder.addParameter("size", pageSize.toString());
    }
    
    try {
      return EntityUtils.toString(httpClient.get(builder.build()).getEntity());
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
 }
 
  public NotificationsResource publish(NotificationsResource notification) {
    // Posts to the publish path, and the reply is parsed as the published notification.
    URI uri = uriBuilderFactory.newBuilder().appendToPath("publish").build(); 
    String content = convertNotificationToJson(notification);
    // Post the JSON as a stream entity with an explicit content type.
    SimpleHttpResponse response = httpClient.post(uri, new InputStreamEntity(new StringInputStream(content, "UTF-8")), new BasicHeader("Content-Type", "application/json"));
    int status = response.getStatusCode();

    if (status >= HttpURLConnection.HTTP_MULT_CHOICE) { // 300
      throw new BadStatusException("A status of " + status + " was received from the server", status, response.getEntity());
    }

    try {
      String s = IOUtils.toString(response.getContent(), "UTF-8");
      return convertNotificationJsonToObj(s);
    } catch (IOException e) {
      throw new IllegalStateException("Failed to serialize or deserialize", e);
    }
  }
  
  public SimpleHttpResponse retract(String id) {
    // Sends a DELETE to "retract/" plus the string id. A failure reuses the same "Delete failed"
    // message as delete.
    SimpleHttpResponse resp = httpClient.delete(uriBuilderFactory.newBuilder()
        .appendToPath("retract/" + id)
        .build());
    if (resp.getStatusCode() >= HttpURLConnection.HTTP_MULT_CHOICE) { // 300
      throw new BadStatusException("Delete failed with a status of " + resp.getStatusCode(), resp.getStatusCode(), resp.getEntity());
    }
    return resp;
  }
  
  public NotificationTypeResource createType(NotificationTypeResource type) {
    // Posts to type/inventory, a path separate from the notifications inventory, and parses the
    // reply as a NotificationTypeResource.
    URI uri = uriBuilderFactory.newBuilder().appendToPath("type/inventory").build(); 
    String content = convertNotificationTypeToJson(type);
    
    // Post the JSON as a stream entity with an explicit content type.
    SimpleHttpResponse response = httpClient.post(uri, new InputStreamEntity(new StringInputStream(content, "UTF-8")), new BasicHeader("Content-Type", "application/json"));
    int status = response.getStatusCode();

    if (status >= HttpURLConnection.HTTP_MULT_CHOICE) { // 300
      throw new BadStatusException("A status of " + status + " was received from the server", status, response.getEntity());
    }

    try {
      String s = IOUtils.toString(response.getContent(), "UTF-8");
      return convertNotificationTypeJsonToObj(s);
    } catch (IOException e) {
      throw new IllegalStateException("Failed to serialize or deserialize", e);
    }
  }
 
  public SimpleHttpResponse deleteType(String name) {
    // The type name is joined into the path unchanged.
    SimpleHttpResponse resp = httpClient.delete(uriBuilderFactory.newBuilder()
        .appendToPath("type/inventory/" + name)
        .build());
    if (resp.getStatusCode() >= HttpURLConnection.HTTP_MULT_CHOICE) { // 300
      throw new BadStatusException("Delete failed with a status of " + resp.getStatusCode(), resp.getStatusCode(), resp.getEntity());
    }
    return resp;
  }
 
  /**
   * Adds the same parameters as getNotifications but parses inline with PageMixin and without
   * logging. A read or parse IOException becomes DeviceCloudClientException, and a
   * BadStatusException is not caught here, so it reaches the caller unlogged.
   */
  public Page<NotificationTypeResource> getNotificationTypes(String query, String orderBy, String cursor, Integer pageSize) {
    CustomURIBuilder builder;
    builder = uriBuilderFactory.newBuilder().appendToPath("type/inventory");
    if (query != null) {
      builder.addParameter("query", query);
    }
    if (cursor != null) {
      builder.addParameter("cursor", cursor);
    }
    if (pageSize != null) {
      builder.addParameter("size", pageSize.toString());
    }
    if (orderBy != null) {
      builder.addParameter("orderby", orderBy);
    }

    URI uri = builder.build();
    try {
      ObjectMapper mapper = new ObjectMapper();
      mapper.addMixIn(Page.class, PageMixin.class);
      return mapper.readValue(IOUtils.toString(httpClient.get(uri).getContent(), "UTF-8"),
          new TypeReference<Page<NotificationTypeResource>>() {});
    } catch (IOException e) {
      throw new DeviceCloudClientException("Problem parsing json response", e);
    }
  }

  /**
   * Get notifications
   * @param uri - the uri with custom parameters set
   * @return results - the list of notifications
   */
  private Page<NotificationsResource> getInventory(URI uri) {
    Page<NotificationsResource> results = null;
    try {
      SimpleHttpResponse response = httpClient.get(uri);
      results = convertPageJsonToObj(response.getContent());
      return results;
    } catch (BadStatusException e) {
      log.error("Unable to get notifications for this uri: {}. {}", uri.toString(), e.getMessage());
      throw e;
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  // Get notification
  private NotificationsResource getNotificationFromInventory(URI uri) {
    NotificationsResource result = null;
    try {
      SimpleHttpResponse response = httpClient.get(uri);
      result = convertNotificationJsonToObj(response.getContent());
      return result;
    } catch (BadStatusException e) {
      log.error("Unable to get notification for this uri: {}. {}", uri.toString(), e.getMessage());
      throw e;
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Converts list object read from the string and into a Page object
   */
  private Page<NotificationsResource> convertPageJsonToObj(String content) throws IOException {
    // Logs the full body at info level, and a new mapper is built per call with PageMixin
    // registered for Page. A parse failure becomes DeviceCloudClientException.
    log.info("convertPageJsonToObj: {}", content);
    Page<NotificationsResource> page  = null;
    ObjectMapper mapper = new ObjectMapper();
    try {
      mapper.addMixIn(Page.class, PageMixin.class);
      mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true);
      page = mapper.readValue(content, new TypeReference<Page<NotificationsResource>>() {});
      return page;
    } catch (IOException e) {
      throw new DeviceCloudClientException("Problem parsing json response", e);
    }
  }

  private NotificationsResource convertNotificationJsonToObj(String content) throws IOException {
    // Unlike the Page reader, no mixin is registered, so NotificationsResource is read with
    // Jackson's default mapping.
    log.info("convertNotificationJsonToObj: {}", content);
    NotificationsResource obj = null;
    ObjectMapper mapper = new ObjectMapper();
    try {
      mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true);
      obj = mapper.readValue(content, new TypeReference<NotificationsResource>() {});
      return obj;
    } catch (IOException e) {
      throw new DeviceCloudClientException("Problem parsing json response", e);
    }
  }

  /**
   * converts the object into JSON
   */
  private String convertNotificationToJson(NotificationsResource notification) {
    // Default Jackson mapping with no mixin, matching the reader above. A failure becomes the
    // unchecked DeviceCloudClientException.
    ObjectMapper mapper = new ObjectMapper();
    try {
      return mapper.writeValueAsString(notification);
    } catch (IOException e) {
      throw new DeviceCloudClientException("Failure to process json", e);
    }
  }
  
  /**
   * The stream overloads read the whole stream as UTF-8 text, then delegate to the string
   * versions, which log and parse.
   */
  private Page<NotificationsResource> convertPageJsonToObj(InputStream responseContent) throws IOException {
    String s = IOUtils.toString(responseContent, "UTF-8");
    return convertPageJsonToObj(s);
  }

  private NotificationsResource convertNotificationJsonToObj(InputStream responseContent) throws IOException {
    String s = IOUtils.toString(responseContent, "UTF-8");
    return convertNotificationJsonToObj(s);
  }

  /**
   * Serializes a notification type with the default mapping. Used by createType for its request
   * body.
   */
  private String convertNotificationTypeToJson(NotificationTypeResource type) {
    ObjectMapper mapper = new ObjectMapper();
    try {
      return mapper.writeValueAsString(type);
    } catch (IOException e) {
      throw new DeviceCloudClientException("Failure to process json", e);
    }
  }

  /**
   * Parses a notification type with the default mapping, logs the body first, and rethrows a parse
   * failure as DeviceCloudClientException.
   */
  private NotificationTypeResource convertNotificationTypeJsonToObj(String content) throws IOException {
    log.info("convertNotificationTypeJsonToObj: {}", content);
    NotificationTypeResource obj = null;
    ObjectMapper mapper = new ObjectMapper();
    try {
      mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true);
      obj = mapper.readValue(content, new TypeReference<NotificationTypeResource>() {});
      return obj;
    } catch (IOException e) {
      throw new DeviceCloudClientException("Problem parsing json response", e);
    }
  }
}

package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilder;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.AutomationResource;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.RunDeviceResultResource;
import com.pelviza.client.resource.RunDeviceStateResource;
import com.pelviza.client.resource.RunNowResource;
import com.pelviza.client.resource.RunStateResource;
import com.pelviza.client.resource.TargetsResource;
import com.pelviza.client.resource.jackson.AutomationResourceMixin;
import com.pelviza.client.resource.jackson.PageMixin;
import com.pelviza.client.resource.jackson.RunDeviceResultResourceMixin;
import com.pelviza.client.resource.jackson.RunDeviceStateResourceMixin;
import com.pelviza.client.resource.jackson.RunNowResourceMixin;
import com.pelviza.client.resource.jackson.RunStateResourceMixin;
import com.pelviza.client.resource.jackson.TargetsResourceMixin;
import com.pelviza.commons.DeviceID;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URI;

import org.apache.commons.io.IOUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutomationsWsClient {
  private static Logger log = LoggerFactory
      .getLogger(AutomationsWsClient.class);
  private CustomURIBuilderFactory uriBuilderFactory = null;
  private AsyncHttpClient httpClient = null;
  private static final String VERSION_PREFIX = "v";

  /**
   * The constructor for the AutomationService client which takes the devCloudUrl of the ws endpoint
   * and the api version to be used
   * @param http
   * @param devCloudURI
   * @param version
   */
  public AutomationsWsClient(AsyncHttpClient http, URI devCloudURI, String version) {
    // The resulting base path joins the service URI, "automations" and the version with a "v"
    // prefix. A version of "1" becomes "v1". All requests in this class are built from this
    // factory.
    uriBuilderFactory = UriUtils.getWsUri(devCloudURI, "automations", VERSION_PREFIX + version);
    httpClient = http;
  }

  /**
   * Returns a page of automations in an inventory. There may be tens of thousands of automations.
   * The list is paginated into small pages(it does this with no paramters) but if you
   * need to process the whole list then recursively call nextCursor as long as the cursors
   * are not null.
   * @param query String query to filter results. See
   * <a href={@docRoot}/../query.html Query>here</a> for a description of the acceptable query format
   * @return Page of automations in the inventory
   **/
  public Page<AutomationResource> getAutomations(String query) {
    // Uses the (query, cursor, pageSize) overload with no cursor and no page size, so the server
    // returns its first page at its default size.
    return getAutomations(query, (String)null, null);
  }

  /**
   * Returns a page of automations in an inventory. There may be tens of thousands of automations.
   * The list is paginated into small pages(it does this with no parameters) but if you
   * need to process the whole list then recursively call nextCursor as long as the cursors
   * are not null.
   * @param query
   * @param orderBy
   * @return Page of automations for this query.
   */
  public Page<AutomationResource> getAutomations(String query, String orderBy) {
    // No cursor and no page size, so this returns the first page in the requested order.
    return getAutomations(query, orderBy, null, null);
  }


  /**
   * Returns a page of automations in an inventory. There may be tens of thousands of automations.
   * The list is paginated into small pages (with null parameters) but if you
   * need to process the whole list then recursively call nextCursor as long as the cursors
   * are not null.
   * @return Page of automations
   */
  public Page<AutomationResource> getAutomations() {
    // Every filter and paging argument is null, so the request has no query parameters at all.
    return getAutomations(null, null, null, null);
  }

  /**
   * Returns a page of automations without an orderBy.
   * @param query
   * @param cursor
   * @param pageSize
   * @return Page of automations
   */
  public Page<AutomationResource> getAutomations(String query, String cursor, Integer pageSize) {
    // Passing a null orderBy leaves the "orderby" parameter out of the request.
    return getAutomations(query, null, cursor, pageSize);
  }

  /**
   * Return a page of automations (this is the base method that a number of methods overload).
   * @param query
   * @param orderBy
   * @param cursor
   * @param pageSize
   * @return Page of automations
   */
  public Page<AutomationResource> getAutomations(String query, String orderBy, String cursor,
      Integer pageSize) {
    // Each parameter is added only when it is non-null. A null argument is omitted from the URI
    // rather than sent as an empty value, so the server default applies.
    CustomURIBuilder builder = uriBuilderFactory.newBuilder().appendToPath("inventory");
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
    return getInventory(uri);
  }

  /**
   * Returns an AutomationResource object based on the devicecore id. Sometimes a user may want to go directly
   * from a devicecore id to an automations result. This can be used for that purpose.
   * @param id
   * @return  The automation which has this id.
   */
  public AutomationResource getAutomationById(Long id) {
    // The id is concatenated into the path as-is. A null id produces the segment "inventory/null".
    URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory/" + id).build();
    return getAutomationFromInventory(uri);
  }

  /**
   * The specified automations will be created.
   * @param automation
   * @return The automation that was created.
   * */
  public AutomationResource create(AutomationResource automation) {
    URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory").build();
    // Serialization happens before the try block, so a JSON failure surfaces as a
    // DeviceCloudClientException, not as the IllegalStateException below.
    String content = convertToJson(automation);

    try {
      StringEntity entity = new StringEntity(content, "UTF-8");
      SimpleHttpResponse response = httpClient.post(uri, entity,
          new BasicHeader("Content-Type", "application/json"));
      int status = response.getStatusCode();
      // Any status of 300 or above, redirects included, is treated as a failure. The check runs
      // before the body is read, so an error body is never parsed as a resource.
      if (status >= 300) {
        throw new BadStatusException("A status of " + status + " was received from the server", status,
            response.getEntity());
      }
      String s = IOUtils.toString(response.getContent(), "UTF-8");
      return convertJsonToObj(AutomationResource.class, s);

    } catch (IOException e) {

      // IOExceptions from building the entity or reading the response body are rethrown unchecked.
      throw new IllegalStateException("Failed to serialize or deserialize", e);
    }
  }


  /**
   * Posts a run request to "run" and returns the run state the server reports for it. Error
   * handling matches create.
   */
  public RunStateResource runNow(RunNowResource runNow) {
    URI uri = uriBuilderFactory.newBuilder().appendToPath("run").build();
    String content = convertToJson(runNow);

    try {
      StringEntity entity = new StringEntity(content, "UTF-8");
      SimpleHttpResponse response = httpClient.post(uri, entity,
          new BasicHeader("Content-Type", "application/json"));
      int status = response.getStatusCode();
      if (status >= 300) {
        throw new BadStatusException("A status of " + status + " was received from the server", status,
            response.getEntity());
      }
      String s = IOUtils.toString(response.getContent(), "UTF-8");
      return convertJsonToObj(RunStateResource.class, s);

    } catch (IOException e) {

      throw new IllegalStateException("Failed to serialize or deserialize", e);
    }
  }

  /**
   * Fetches the state of one run by its id.
   */
  public RunStateResource getRun(Long runId) {
    URI uri = uriBuilderFactory.newBuilder().appendToPath("runs/inventory/" + runId).
        build();

    try {
      SimpleHttpResponse response = httpClient.get(uri);
      return convertJsonToObj(RunStateResource.class, response.getContent());

    } catch (BadStatusException e) {
      // A BadStatusException from the request is logged with the URI and rethrown unchanged.
      // IOExceptions are wrapped as DeviceCloudClientException.
      log.error("Unable to get object for this uri: {}. {}", uri.toString(),
          e.getMessage());
      throw e;
    } catch (IOException e) {
      throw new DeviceCloudClientException("Problem parsing json response", e);

    }
  }

  public RunDeviceStateResource getDeviceState(Long runId, DeviceID deviceID) {
    // The device id becomes the final path segment through its toString. A null deviceID throws
    // NullPointerException here, before any request is made.
    URI uri = uriBuilderFactory.newBuilder().appendToPath(
        "runs/status/" + runId + "/" + deviceID.toString()).build();

    try {
      SimpleHttpResponse response = httpClient.get(uri);
      return convertJsonToObj(RunDeviceStateResource.class, response.getContent());

    } catch (BadStatusException e) {
      log.error("Unable to get object for this uri: {}. {}", uri.toString(),
          e.getMessage());
      throw e;
    } catch (IOException e) {
      throw new DeviceCloudClientException("Problem parsing json response", e);

    }
  }

  /**
   * Returns a single page of per-device states for the run. Only the first page is fetched, since
   * no cursor or size is sent.
   */
  public Page<RunDeviceStateResource> getStateForAllDevices(Long runId) {
    URI uri = uriBuilderFactory.newBuilder().appendToPath(
        "runs/status/" + runId).build();

    try {
      SimpleHttpResponse response = httpClient.get(uri);
      return convertPageJsonToObj(new TypeReference<Page<RunDeviceStateResource>>() {
      }, response.getContent());

    } catch (BadStatusException e) {
      log.error("Unable to get object for this uri: {}. {}", uri.toString(),
          e.getMessage());
      throw e;
    } catch (IOException e) {
      throw new DeviceCloudClientException("Problem parsing json response", e);

    }
  }

  /**
   * Returns one page of results for a single device within a run.
   */
  public Page<RunDeviceResultResource> getDeviceResults(Long runId, DeviceID deviceID) {
    URI uri = uriBuilderFactory.newBuilder().appendToPath(
        "runs/results/" + runId + "/" + deviceID.toString()).build();

    try {
      SimpleHttpResponse response = httpClient.get(uri);
      Page<RunDeviceResultResource> resultPage = new Page<RunDeviceResultResource>();
      return convertPageJsonToObj(new TypeReference<Page<RunDeviceResultResource>>() {
      }, response.getContent());

    } catch (BadStatusException e) {
      log.error("Unable to get object for this uri: {}. {}", uri.toString(),
          e.getMessage());
      throw e;
    } catch (IOException e) {
      throw new DeviceCloudClientException("Problem parsing json response", e);

    }
  }

  public AutomationResource update(Long id, AutomationResource automation) {

    URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory/" + id).build();
    try {

      // Serialization happens inside the try block here, but convertToJson throws
      // DeviceCloudClientException, which is not an IOException and so passes through uncaught.
      String content = convertToJson(automation);

      // Unlike create, the body is handed to put as a plain string together with its content type.
      SimpleHttpResponse response = httpClient.put(uri, content, "application/json");
      int status = response.getStatusCode();
      if (status >= 300) {
        throw new BadStatusException("A status of " + status + " was received from the server", status,
            response.getEntity());
      }
      String s = IOUtils.toString(response.getContent(), "UTF-8");
      return convertJsonToObj(AutomationResource.class, s);

    } catch (IOException e) {

      throw new IllegalStateException("Failed to serialize or deserialize", e);
    }

  }


  /**
   * Returns the raw response on success. Callers that need the body must read it themselves.
   */
  public SimpleHttpResponse delete(Long id) {
    SimpleHttpResponse resp = httpClient.delete(uriBuilderFactory.newBuilder().appendToPath("inventory/" + id).build());
    if (resp.getStatusCode() >= 300) {
      throw new BadStatusException("Delete failed with a status of " + resp.getStatusCode(), resp.getStatusCode(),
          resp.getEntity());
    }
    return resp;
  }

  /**
   * Deletes a run, not an automation. The path is the same one getRun reads from.
   */
  public SimpleHttpResponse deleteRun(Long id) {
    SimpleHttpResponse resp = httpClient.delete(uriBuilderFactory.newBuilder().appendToPath("runs/inventory/" + id).
        build());
    if (resp.getStatusCode() >= 300) {
      throw new BadStatusException("Delete failed with a status of " + resp.getStatusCode(), resp.getStatusCode(),
          resp.getEntity());
    }
    return resp;
  }

  public SimpleHttpResponse cancelRun(Long id) {
    // Cancels by posting an empty body. The run id in the path is the only input.
    SimpleHttpResponse resp = httpClient.post(uriBuilderFactory.newBuilder().appendToPath("runs/cancel/" + id).
        build(), "");
    if (resp.getStatusCode() >= 300) {
      throw new BadStatusException("Cancel failed with a status of " + resp.getStatusCode(), resp.getStatusCode(),
          resp.getEntity());
    }
    return resp;
  }

  /**
   * Does a call to the inventory and returns a page of automation.
   *
   * @param URI
   * @returns page of Automation, will return an error if fails HTTP call
   */
  private Page<AutomationResource> getInventory(URI uri) {
    Page<AutomationResource> results = null;
    try {
      SimpleHttpResponse response = httpClient.get(uri);
      // The anonymous TypeReference subclass keeps the generic element type so Jackson can build a
      // Page of AutomationResource rather than a Page of maps.
      results = convertPageJsonToObj(new TypeReference<Page<AutomationResource>>() {
      }, response.getContent());
      return results;

    } catch (BadStatusException e) {
      log.error("Unable to get Automations for this uri: {}. {}", uri.toString(),
          e.getMessage());
      throw e;
    } catch (IOException e) {
      // A read failure here is wrapped in a plain RuntimeException, not a
      // DeviceCloudClientException.
      throw new RuntimeException(e);

    }
  }

  /**
   * Does a call to the inventory and returns a single automation.
   *
   * @param URI
   * @returns Automation, will return an error if fails HTTP call
   */
  private AutomationResource getAutomationFromInventory(URI uri) {
    AutomationResource result = null;
    try {
      SimpleHttpResponse response = httpClient.get(uri);
      result = convertJsonToObj(AutomationResource.class, response.getContent());
      return result;

    } catch (BadStatusException e) {
      log.error("Unable to get automation for this uri: {}. {}", uri.toString(),
          e.getMessage());
      throw e;
    } catch (IOException e) {
      throw new RuntimeException(e);

    }
  }

  private <T> Page<T> convertPageJsonToObj(TypeReference<Page<T>> ref, String content) {
    // Logs the whole response body at info level for every page that is parsed.
    log.info("convertPageJsonToObj: {}", content);
    Page<T> page = null;
    ObjectMapper mapper = getMapper();
    try {
      // QUOTE_FIELD_NAMES is a generator (writing) feature, so it has no effect on readValue.
      mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true);
      page = mapper.readValue(content, ref);
      return page;

    } catch (IOException e) {
      throw new DeviceCloudClientException("Problem parsing json response", e);

    }
  }

  /**
   * Declares IOException, but parse errors are already wrapped in DeviceCloudClientException
   * inside.
   */
  private <T> T convertJsonToObj(Class<T> clazz, String content) throws IOException {
    log.info("convertJsonToObj: {}", content);
    T obj = null;
    try {

      ObjectMapper mapper = getMapper();
      obj = mapper.readValue(content, clazz);
      return obj;

    } catch (IOException e) {
      throw new DeviceCloudClientException("Problem parsing json response", e);

    }


  }

  /**
   * Produces the request body using the mixin-aware mapper, so outgoing JSON follows the same
   * mappings as parsed responses.
   */
  private String convertToJson(Serializable obj) {
    try {
      ObjectMapper mapper = getMapper();
      String s = mapper.writeValueAsString(obj);
      log.info("convertObjectToJson: {}", s);
      return s;
    } catch (IOException e) {
      throw new DeviceCloudClientException("Failure to process json", e);
    }
  }

  private <T> Page<T> convertPageJsonToObj(TypeReference<Page<T>> ref, InputStream responseContent) throws IOException {
    // Reads the whole stream into memory as UTF-8 before parsing.
    String s = IOUtils.toString(responseContent, "UTF-8");
    return convertPageJsonToObj(ref, s);
  }

  private <T> T convertJsonToObj(Class<T> clazz, InputStream responseContent) throws IOException {
    String s = IOUtils.toString(responseContent, "UTF-8");
    return convertJsonToObj(clazz, s);
  }

  /**
   * A new mapper is built on every call, so mixins registered here never leak between calls. Any
   * resource type that needs a mixin must be added to this list.
   */
  public ObjectMapper getMapper() {
    ObjectMapper mapper = new ObjectMapper();

    // Tell the mapper to use the mixins
    mapper.addMixIn(Page.class, PageMixin.class);
    mapper.addMixIn(AutomationResource.class, AutomationResourceMixin.class);
    mapper.addMixIn(RunNowResource.class, RunNowResourceMixin.class);
    mapper.addMixIn(TargetsResource.class, TargetsResourceMixin.class);
    mapper.addMixIn(RunStateResource.class, RunStateResourceMixin.class);
    mapper.addMixIn(RunDeviceStateResource.class, RunDeviceStateResourceMixin.class);
    mapper.addMixIn(RunDeviceResultResource.class, RunDeviceResultResourceMixin.class);

    mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true); // Show field names in quotes

    return mapper;

  }

  /**
   * The delete method will remove an automation, however in order to view which ones remain this method
   * will give the user a way to clean them all up in one shot.
   * {@link #delete(Long)}
   */
  public void removeAll() {
    // Each pass re-fetches the first page instead of following a cursor. Deleted automations drop
    // out of the inventory, so the next first page holds whatever remains.
    Page<AutomationResource> result;
    int deleted = 0;
    int failures = 0;
    try {

      result = getAutomations();
      // The loop ends when a fetched page reports a count of zero.
      while (result.getCount() > 0) {
        int deletedBefore = deleted;
        for (AutomationResource resource : result.getItems()) {
          try {
            delete(resource.getId());
            ++deleted;
          } catch (BadStatusException e) {
            // A failed delete is counted and the pass continues with the next item.
            ++failures;
          }
        }
        if (deleted == deletedBefore) {
          break;
        }
        result = getAutomations();
      }
    } catch (BadStatusException e) {

    }

    // A BadStatusException while fetching a page ends the sweep silently. The totals reached so
    // far are still logged.
    log.info("Deleted {} automations, failed to delete {} automations", deleted, failures);

  }
}

package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilder;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.ConfigWithComplianceResource;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.jackson.ConfigWithComplianceResourceMixIn;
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

/**
 * Simple WS Java client for retrieving configs together with their compliance from the inventory.
 */
public class ConfigsWithComplianceWsClient {
  private static Logger log = LoggerFactory.getLogger(ConfigsWithComplianceWsClient.class);
  private CustomURIBuilderFactory uriBuilderFactory = null;
  private AsyncHttpClient httpClient = null;
  private static final String VERSION_PREFIX = "v";

  /**
   * The constructor for the ConfigsWithComplianceService client which takes the devCloudUrl of the ws endpoint
   * and the api version to be used
   * @param http
   * @param devCloudURI
   * @param version
   */
  public ConfigsWithComplianceWsClient(AsyncHttpClient http, URI devCloudURI, String version) {
    // Same URI scheme as the automations client, but rooted at "configs". A version of "2" becomes
    // "v2".
    uriBuilderFactory = UriUtils.getWsUri(devCloudURI, "configs", VERSION_PREFIX + version);
    httpClient = http;
  }

  /**
   * Returns a page of ConfigWithCompliance in an inventory.
   * There may be tens of thousands of configs.
   * The list is paginated into small pages(it does this with no paramters) but if you
   * need to process the whole list then recursively call nextCursor as long as the cursors
   * are not null.
   * @param query String query to filter results. See
   * <a href={@docRoot}/../query.html Query>here</a> for a description of the acceptable query format
   * @return Page of ConfigWithCompliance in the inventory
   */
  public Page<ConfigWithComplianceResource> getConfigsWithCompliance(String query) {
    // Uses the (query, cursor, pageSize) overload with null paging, so the server returns its
    // first page at its default size.
    return getConfigsWithCompliance(query, (String) null, null);
  }

  /**Returns a page of config with compliance for a given query string.
   * @param query String containing the expression to arrive at the desired sub-set of configs with compliance
   * @param orderby String containing the ordering directions for the values in the results page
   * @return Page of Config with Compliance for the given query
   */
  public Page<ConfigWithComplianceResource> getConfigsWithCompliance(String query, String orderby) {
    return getConfigsWithCompliance(query, orderby, null, null);
  }

  /**
   * Returns a page of configs with compliance in an inventory.
   * There may be tens of thousands of configs.
   * The list is paginated into small pages(it does this with no parameters) but if you
   * need to process the whole list then recursively call nextCursor as long as the cursors
   * are not null
   * @return Page of configs with compliance in the inventory
   */
  public Page<ConfigWithComplianceResource> getConfigsWithCompliance() {
    // All arguments are null, so the request carries no query parameters.
    return getConfigsWithCompliance(null, null, null);
  }

  /**
   * Returns a page of config with comliance without an orderBy.
   * @param query
   * @param cursor
   * @param pageSize
   * @return Page of configs
   */
  public Page<ConfigWithComplianceResource> getConfigsWithCompliance(String query, String cursor, Integer pageSize) {
    // A null orderby keeps the "orderby" parameter out of the request.
    return getConfigsWithCompliance(query, null, cursor, pageSize);
  }

  /**
   * Return a page of config with compliance(this is the base method that a number of methods overload).
   * @param query
   * @param orderby
   * @param cursor
   * @param pageSize
   * @return Page of config with compliance
   */
  public Page<ConfigWithComplianceResource> getConfigsWithCompliance(String query, String orderby, String cursor,
      Integer pageSize) {
    // Parameters are added only for non-null arguments. Omitted ones fall back to server defaults.
    CustomURIBuilder builder = uriBuilderFactory.newBuilder().appendToPath("/compliance");
    if (query != null) {
      builder.addParameter("query", query);
    }
    if (orderby != null) {
      builder.addParameter("orderby", orderby);
    }

    if (cursor != null) {
      builder.addParameter("cursor", cursor);
    }
    if (pageSize != null) {
      builder.addParameter("size", pageSize.toString());
    }

    URI uri = builder.build();
    return getInventory(uri);
  }

  /**
   * Returns a object that contains the config and the compliance value based on the devicecore id. Sometimes
   * a user may want to go directly from a devicecore id to an {@link ConfigWithComplianceResource}. This can
   * be used for that purpose.
   * @param id for object, typically this is a device core id of a device
   * @return  config and the compliance value
   */
  public ConfigWithComplianceResource getConfigWithComplianceById(Long id) {
    // The id is concatenated into the path unchanged. A null id yields "compliance/null".
    URI uri = uriBuilderFactory.newBuilder().appendToPath("compliance/" + id).build();
    return getConfigWithComplianceFromInventory(uri);
  }

  /**
   * Does a call to the inventory and returns a page of configs with compliance.
   * @param URI
   * @returns page of configs with compliance, will return an error if fails HTTP call
   */
  private Page<ConfigWithComplianceResource> getInventory(URI uri) {
    Page<ConfigWithComplianceResource> results = null;
    try {
      SimpleHttpResponse response = httpClient.get(uri);
      // A BadStatusException is logged and rethrown unchanged. A read failure becomes an unchecked
      // RuntimeException.
      results = convertPageJsonToObj(response.getContent());
      return results;

    } catch (BadStatusException e) {
      log.error("Unable to get configs for this uri: {}. {}", uri.toString(),
          e.getMessage());
      throw e;
    } catch (IOException e) {
      throw new RuntimeException(e);

    }
  }

  /**
   * Does a call to the inventory and returns a single config with compliance.
   * @param URI
   * @returns ConfigWithCompliance, will return an error if fails HTTP call
   */
  private ConfigWithComplianceResource getConfigWithComplianceFromInventory(URI uri) {
    ConfigWithComplianceResource result = null;
    try {
      SimpleHttpResponse response = httpClient.get(uri);
      // Error handling matches getInventory: a bad status is logged and rethrown, and an
      // IOException is wrapped unchecked.
      result = convertConfigWithComplianceJsonToObj(response.getContent());
      return result;

    } catch (BadStatusException e) {
      log.error("Unable to get config_with_compliance for this uri: {}. {}", uri.toString(),
          e.getMessage());
      throw e;
    } catch (IOException e) {
      throw new RuntimeException(e);

    }
  }

  private Page<ConfigWithComplianceResource> convertPageJsonToObj(String content) throws IOException {
    log.info("convertPageJsonToObj: {}", content);
    Page<ConfigWithComplianceResource> page = null;
    // A new mapper is built per call, with only the Page mixin registered.
    ObjectMapper mapper = new ObjectMapper();
    try {
      // The element type gets no mixin here, so ConfigWithComplianceResource items are mapped by
      // Jackson's default rules.
      mapper.addMixIn(Page.class, PageMixin.class);
      mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true);
      // The anonymous TypeReference keeps the element type, so items deserialize as
      // ConfigWithComplianceResource instead of maps.
      page = mapper.readValue(content, new TypeReference<Page<ConfigWithComplianceResource>>() {
      });
      return page;

    } catch (IOException e) {
      throw new DeviceCloudClientException("Problem parsing json response", e);

    }
  }
  private ConfigWithComplianceResource convertConfigWithComplianceJsonToObj(String content) throws IOException {
    log.info("convertConfigWithComplianceJsonToObj: {}", content);
    ConfigWithComplianceResource obj = null;
    ObjectMapper mapper = new ObjectMapper();
    try {
      // Only the resource mixin is registered, since a single object contains no Page wrapper.
      mapper.addMixIn(ConfigWithComplianceResource.class, ConfigWithComplianceResourceMixIn.class);
      mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true);
      obj = mapper.readValue(content, new TypeReference<ConfigWithComplianceResource>() {
      });
      return obj;

    } catch (IOException e) {
      throw new DeviceCloudClientException("Problem parsing json response", e);

    }
  }
  private Page<ConfigWithComplianceResource> convertPageJsonToObj(InputStream responseContent) throws IOException {
    // Buffers the full body as a string so it can be logged before it is parsed.
    String s = IOUtils.toString(responseContent, "UTF-8");
    return convertPageJsonToObj(s);
  }
  private ConfigWithComplianceResource convertConfigWithComplianceJsonToObj(InputStream responseContent)
      throws IOException {
    String s = IOUtils.toString(responseContent, "UTF-8");
    return convertConfigWithComplianceJsonToObj(s);
  }


}

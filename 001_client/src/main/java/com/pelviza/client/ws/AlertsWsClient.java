package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilder;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.AlarmStatusID;
import com.pelviza.client.resource.AlertsHistoryResource;
import com.pelviza.client.resource.AlertsResource;
import com.pelviza.client.resource.AlertsStatusResource;
import com.pelviza.client.resource.AlertsSummaryResource;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.jackson.AlertsHistoryPageMixIn;
import com.pelviza.client.resource.jackson.AlertsHistoryResourceMixIn;
import com.pelviza.client.resource.jackson.AlertsPageMixIn;
import com.pelviza.client.resource.jackson.AlertsResourceMixIn;
import com.pelviza.client.resource.jackson.AlertsStatusPageMixIn;
import com.pelviza.client.resource.jackson.AlertsStatusResourceMixIn;
import com.pelviza.client.resource.jackson.AlertsSummaryPageMixIn;
import com.pelviza.client.resource.jackson.AlertsSummaryResourceMixIn;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.annotations.VisibleForTesting;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Alerts WS Client
 */
public class AlertsWsClient {
	Logger log = LoggerFactory.getLogger(AlertsWsClient.class);
	private CustomURIBuilderFactory uriBuilderFactory;
	private AsyncHttpClient httpClient;
	private static final String VERSION_PREFIX = "v";

	public enum BulkType { Basic, Status, Summary }
	
	/**
	 * Constructor
	 * 
	 * @param http
	 *            the http client
	 * @param devCloudURI
	 *            the devCloudURI
	 * @param version
	 *            the WS version
	 */
	public AlertsWsClient(AsyncHttpClient http, URI devCloudURI, String version) {
		// The version string is prefixed with "v", so a version of "1" builds a base path ending
		// in "alerts/v1".
		uriBuilderFactory = UriUtils.getWsUri(devCloudURI,
				"alerts", VERSION_PREFIX + version);
		httpClient = http;
	}

	/**
	 * Returns all alerts inventory data
	 * @return the inventory data
	 */
	public Page<AlertsResource> getInventory() {
		return getInventory(null, null);
	}
	
	/**
	 * Returns inventory data specified by query and orderBy
	 * @param query optional, can be null
	 * @param orderBy optional, can be null
	 */
	public Page<AlertsResource> getInventory(String query, String orderBy) {
		// Query and orderby are added only when non-null, so getInventory(null, null) requests the
		// whole unfiltered inventory.
		CustomURIBuilder customURIBuilder = uriBuilderFactory.newBuilder()
				.appendToPath("inventory/");
		if (query != null) {
			customURIBuilder.addParameter("query", query);
		}
		if (orderBy != null) {
			customURIBuilder.addParameter("orderby", orderBy);
		}
		URI url = customURIBuilder.build();
		return getInventory(url);
	}

	/**
	 * Retrieves a single alert
	 * @param id the id of the alert
	 * @return the alertresource specified
	 */
	public AlertsResource getAlert(int id) {
		// The id is appended after "inventory/", so id 42 requests "inventory/42".
		CustomURIBuilder customURIBuilder = uriBuilderFactory.newBuilder()
				.appendToPath("inventory/")
				.appendToPath(Integer.toString(id));
		URI uri = customURIBuilder.build();
	
		Page<AlertsResource> results = null;
		SimpleHttpResponse response;
		try {
			response = httpClient.get(uri);
			// The whole body is read into a string before parsing, so a parse failure is reported
			// separately from a transport failure.
			String s = IOUtils.toString(response.getContent(), "UTF-8");
			ObjectMapper mapper = getAlertsMapper();
			try {
				AlertsResource alert = mapper.readValue(s, new TypeReference<AlertsResource>() {});
				return alert;
			} catch (JsonProcessingException e){
				// Malformed JSON becomes a DeviceCloudClientException, while other IOExceptions
				// fall to the outer handler and are wrapped in RuntimeException.
				throw new DeviceCloudClientException("Problem parsing json response", e);
			}
		} catch (BadStatusException e) {
			// The failing URI is logged and the same BadStatusException is rethrown so callers
			// still see the HTTP status.
			log.error("Unable to get alert for this uri: {}. {}", uri.toString(), e.getMessage()); 
			throw e;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Creates an alert.
	 * @param resource the alert to create
	 * @return the alert created.
	 */
	public AlertsResource createAlert(AlertsResource resource) {
		// A fresh mapper with the alerts mix-ins is used so the request JSON has the same shape
		// the read paths expect.
		ObjectMapper mapper = getAlertsMapper();
		String json;
		try {
			json = mapper.writeValueAsString(resource);
		} catch (IOException e) {
			log.error("Couldn't generate alert json from {}", resource);
			throw new RuntimeException(e);
		}
		return createAlertWithJson(json);
	}
	
	/**
	 * Updates an alert.
	 * @param id id of the alert to update
	 * @param resource the new alert data
	 * @return the alert updated.
	 */
	public AlertsResource updateAlert(int id, AlertsResource resource) {
		// Serialization failure is logged and rethrown unchecked; no request is sent in that case.
		ObjectMapper mapper = getAlertsMapper();
		String json;
		try {
			json = mapper.writeValueAsString(resource);
		} catch (IOException e) {
			log.error("Couldn't generate alert json from {}", resource);
			throw new RuntimeException(e);
		}
		return updateAlertWithJson(id, json);
	}
	
	/**
	 * Deletes an alert.
	 * @param id the alert to delete.
	 * @return the number of alerts deleted, read from the Deleted-Count header
	 */
	public int deleteAlert(Integer id) {
		// The id is boxed, so a null id fails on toString before any request is made.
		log.info("Deleting alert: {}", id);
		CustomURIBuilder customURIBuilder = uriBuilderFactory.newBuilder()
				.appendToPath("inventory/")
				.appendToPath(id.toString());
		URI uri = customURIBuilder.build();
		SimpleHttpResponse response;
		try {
			response = httpClient.delete(uri);
			// Only a 204 counts as success; any other status, even another 2xx, is turned into a
			// BadStatusException with code 500.
			if ( response.getStatusCode() == 204) {
				HttpResponse rsp = response.getHttpResponse();
				// A 204 without a Deleted-Count header is also treated as a failure; a non-numeric
				// header value throws NumberFormatException.
				Header del = rsp.getFirstHeader("Deleted-Count");
				if ( del == null) throw new BadStatusException(
						"Couldn't find Deleted-Count header", 500, response.getEntity());
				else return Integer.parseInt( del.getValue());
			} else 
				throw new BadStatusException(
					"Expected Http status of 204, but got " + response.getStatusCode(), 
					500, response.getEntity());
			
		} catch (BadStatusException e){
			log.warn("BadStatusException: for delete uri: {}. {}", uri.toString(), e.getMessage());
			throw e;
		} 
	}
	
	/**
	 * Creates multiple alerts in a single posting
	 * @param resources the alerts to create
	 * @return The created alerts
	 */
	public Page<AlertsResource> createAlerts(AlertsResource... resources){
		// All resources are joined into one JSON array so a single POST creates them all.
		ObjectMapper mapper = getAlertsMapper();
		StringBuilder json = new StringBuilder("[\n");
		boolean comma = false;
		for(AlertsResource resource: resources) {
			// The comma goes before every element except the first, giving "[\n{a},\n{b}\n]" for
			// two items and "[\n\n]" for none.
			if ( comma ) json.append(",\n");
			try {
				json.append(mapper.writeValueAsString(resource));
				// The flag is set only after a successful write, and a failed write aborts the
				// whole batch by throwing.
				comma=true;
			} catch (IOException e) {
				log.error("Couldn't generate alert json from {}", resource);
				throw new RuntimeException(e);
			}
		}
		json.append("\n]");
		return createAlertsWithJson(json.toString());
	}

	/**
	 * Creates an alert and returns the raw response
	 * @param resource the alert to create
	 * @param autoHandle if true, the error response body is returned instead of throwing
	 * @return the raw response content
	 */
	public String createAlertRawOutput(AlertsResource resource, boolean autoHandle) {
		// Same serialization as createAlert, but the response is returned as raw text with no
		// parsing.
		ObjectMapper mapper = getAlertsMapper();
		String json;
		try {
			json = mapper.writeValueAsString(resource);
		} catch (IOException e) {
			log.error("Couldn't generate alert json from {}", resource);
			throw new RuntimeException(e);
		}
		return createAlertsWithJsonRawOutput(json, autoHandle);
	}

	/**
	 * Create a single alert with json
	 * @param json the alert json
	 * @return the first created alert
	 */
	public AlertsResource createAlertWithJson(String json) {
		// The create endpoint answers with a page even for one alert, so the first item is taken;
		// an empty page throws IndexOutOfBoundsException.
		Page<AlertsResource> page = createAlertsWithJson(json);
		return page.getItems().get(0);
	}

	/**
	 * Updates an alert
	 * @param id id of the alert to Update
	 * @param json the alert json
	 * @return The updated Alert
	 */
	public AlertsResource updateAlertWithJson(int id, String json) {
		// Updates use PUT on "inventory/{id}", where creates use POST on "inventory".
		CustomURIBuilder customURIBuilder = uriBuilderFactory.newBuilder()
				.appendToPath("inventory/")
				.appendToPath(Integer.toString(id));
		URI uri = customURIBuilder.build();
	
		Page<AlertsResource> results = null;
		SimpleHttpResponse response;
		try {
			response = httpClient.put(uri, json);
			String s = IOUtils.toString(response.getContent(), "UTF-8");
			ObjectMapper mapper = getAlertsMapper();
			try {
				// The response body is the single updated alert, not a page.
				AlertsResource alert = mapper.readValue(s, AlertsResource.class);
				return alert;
			} catch (JsonProcessingException e){
				throw new DeviceCloudClientException("Problem parsing json response", e);
			}
		} catch (BadStatusException e) {
			log.warn("Unable to update alert for this uri: {}. {}", uri.toString(), e.getMessage()); 
			throw e;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	
	/**
	 * Create one or more alerts with json, but supply the output raw. 
	 * Only include the headers you need
	 * @param json the alerts json
	 * @param autoHandle if true, the error response body is returned instead of throwing
	 * @param headers extra request headers
	 * @return the raw response content
	 */
	public String createAlertsWithJsonRawOutput(String json, boolean autoHandle, Header... headers) {
		// The full request JSON is logged at info level before sending.
		log.info("Creating alert: {}", json);
		CustomURIBuilder customURIBuilder = uriBuilderFactory.newBuilder()
				.appendToPath("inventory");
		URI uri = customURIBuilder.build();
		try {
			// The JSON string becomes the request entity, and any extra headers are passed
			// straight to the POST.
			HttpEntity entity = new StringEntity(json, ContentType.APPLICATION_JSON);
			SimpleHttpResponse response = httpClient.post(uri, entity, headers);
			String s = IOUtils.toString(response.getContent(), "UTF-8");
			return s;
		} catch (BadStatusException e) {
			// With autoHandle, an error response body is returned as if it were a normal result,
			// so callers must inspect the text themselves.
			if ( autoHandle ) { 
				try {
					String s = IOUtils.toString(e.getContentEntity().getContent(), "UTF-8");
					log.warn("autohandle failed alert: {}", s);
					return s;
				} catch (IOException ex) {
					// If the error body cannot be read, control falls through and the original
					// BadStatusException is rethrown.
					log.error("Couldn't autohandle, throwing original error");
				}
			} 
			log.error("Unable to parse alert for this uri: {}. {}", uri.toString(), e.getMessage()); 
			throw e;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Create one or more alerts with json, returns a page of alertsresources
	 * Only include the headers you need
	 * @param json the alerts json
	 * @param headers extra request headers
	 * @return the created alerts
	 */
	public Page<AlertsResource> createAlertsWithJson(String json, Header... headers) {
		// autoHandle is false here, so HTTP errors always throw instead of coming back as body
		// text to be parsed.
		String s = createAlertsWithJsonRawOutput(json, false, headers);
		try {
			log.info("Created alerts {}", s);
			ObjectMapper mapper = getAlertsMapper();
			try {
				// The TypeReference keeps the generic element type, so items deserialize as
				// AlertsResource and not as maps.
				Page<AlertsResource> page = mapper.readValue(s, new TypeReference<Page<AlertsResource>>() {});
				return page;
			} catch (JsonProcessingException e){
				throw new DeviceCloudClientException("Problem parsing json response", e);
			}
		} catch (BadStatusException e) {
			log.error("Unable to parse alerts {}. {}", e.getMessage(), s); 
			throw e;
		}
	}
	
	/**
	 * Gets inventory from a specified URI, does a GET
	 * @param uri the full URI including query params
	 * @return the inventory data for this URI
	 */
	public Page<AlertsResource> getInventory(URI uri){
		// Shared GET path for inventory; callers build the full URI, query parameters included.
		Page<AlertsResource> results = null;
		SimpleHttpResponse response;
		try {
			response = httpClient.get(uri);
			results = convertInventoryToPage(response.getContent());
			return results;
		} catch (BadStatusException e) {
			log.error("Unable to get Inventory for this uri: {}. {}", uri.toString(), e.getMessage()); 
			throw e;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		
	}
		
	/**
	 * Gets summary information for the given alert and source
	 * @param sts the alert id and source
	 * @return the summary data
	 */
	public Page<AlertsSummaryResource> getSummary(AlarmStatusID sts) {
		// The source id is put inside single quotes in the query, so a quote in the source would
		// change the query text.
		return querySummary("id=" + sts.getAlmID() + " AND source='" + sts.getAlmsSourceEntityID() + "'");
	}

	/**
	 * Get all alert summaries
	 * @return the summary data
	 */
	public Page<AlertsSummaryResource> getSummary() {
		// The trailing slash is part of the path, so this requests "summary/" with no query.
		return getSummary( uriBuilderFactory.newBuilder().appendToPath("summary/").build());
	}

	/**
	 * Query summary with query and optional order
	 * @param query the query
	 * @param orderBy optional, can be null
	 * @return the summary data
	 */
	public Page<AlertsSummaryResource> querySummary(String query, String orderBy) {
		CustomURIBuilder customURIBuilder = uriBuilderFactory.newBuilder()
				.appendToPath("summary/");
		// The query is always added here, even when null; only orderby is optional.
		customURIBuilder.addParameter("query", query);
		if ( orderBy != null ) customURIBuilder.addParameter("orderby", orderBy);
		URI url = customURIBuilder.build();
		return getSummary(url);
	}
	
	/**
	 * Query summary with query and default order
	 * @param query the query
	 * @return the summary data
	 */
	public Page<AlertsSummaryResource> querySummary(String query) {
		return querySummary(query, null);
	}
	
	/**
	 *  Get a Summary from a specified uri.
	 * @param uri the url
	 * @return the summary data
	 */
	public Page<AlertsSummaryResource> getSummary(URI uri){
		Page<AlertsSummaryResource> results = null;
		SimpleHttpResponse response;
		try {
			response = httpClient.get(uri);
			results = convertSummaryToPage(response.getContent());
			return results;
		} catch (BadStatusException e) {
			log.error("Unable to get Summary for this uri: {}. {}", uri.toString(), e.getMessage()); 
			throw e;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}	
	}
	
	/**
	 * Returns status for an alert and source
	 * @param sts the alert id and source
	 * @return the status data
	 */
	public Page<AlertsStatusResource> getStatus(AlarmStatusID sts) {
		// Builds the same id-and-source query as getSummary, but for the status endpoint.
		return queryStatus("id=" + sts.getAlmID() + " AND source='" + sts.getAlmsSourceEntityID() + "'");
	}

	/**
	 * Get status for all alerts in the current context
	 * @return the status data
	 */
	public Page<AlertsStatusResource> getStatus() {
		return getStatus( uriBuilderFactory.newBuilder().appendToPath("status/").build());
	}

	/**
	 * Gets status for an alert
	 * @param alarmId value for id
	 * @return the status data
	 */
	public Page<AlertsStatusResource> getStatus(int alarmId) throws URISyntaxException {
		// This path has no trailing slash, unlike queryStatus, and filters by id alone.
		return getStatus( uriBuilderFactory.newBuilder().appendToPath("status")
				.addParameter("query", "id=" +  alarmId).build()); 
	}
	
	/**
	 * Query Status for a given query and optional orderby values
	 * @param query the query
	 * @param orderBy optional, can be null
	 * @return the status data
	 */
	public Page<AlertsStatusResource> queryStatus(String query, String orderBy) {
		CustomURIBuilder customURIBuilder = uriBuilderFactory.newBuilder()
				.appendToPath("status/");
		customURIBuilder.addParameter("query", query);
		if ( orderBy != null ) customURIBuilder.addParameter("orderby", orderBy);
		URI url = customURIBuilder.build();
		return getStatus(url);
	}
	
	/**
	 * Query Status for a given query default ordering
	 * @param query the query
	 * @return the status data
	 */
	public Page<AlertsStatusResource> queryStatus(String query) {
		return queryStatus(query, null);
	}
	
	
	/**
	 * Get status from a specified URL
	 * @param uri the url
	 * @return the status data
	 */
	public Page<AlertsStatusResource> getStatus(URI uri){
		Page<AlertsStatusResource> results = null;
		SimpleHttpResponse response;
		try {
			response = httpClient.get(uri);
			results = convertStatusToPage(response.getContent());
			return results;
		} catch (BadStatusException e) {
			log.error("Unable to get Status for this uri: {}. {}", uri.toString(), e.getMessage()); 
			throw e;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}	
	}
	
	/**
	 * Gets the async http client
	 * @return the http client
	 */
	public AsyncHttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * Gets the custom uri builder factory
	 * @return the uri builder factory
	 */
	public CustomURIBuilderFactory getUriBuilderFactory() {
		return uriBuilderFactory;
	}
	
	/**
	 * Each resource kind reads the stream fully, then parses it with its own mapper, because the
	 * Page mix-in differs per kind.
	 */
	private Page<AlertsResource> convertInventoryToPage(InputStream responseContent) throws IOException {
		String s = IOUtils.toString(responseContent, "UTF-8");
		return convertInventoryToPage(s);
	}

	private Page<AlertsResource> convertInventoryToPage(String content) throws IOException {
		ObjectMapper mapper = getAlertsMapper();
		try {
			Page<AlertsResource> page = mapper.readValue(content, new TypeReference<Page<AlertsResource>>() {});
			return page;
		} catch (JsonProcessingException e){
			throw new DeviceCloudClientException("Problem parsing json response", e);
		}
	}

	private Page<AlertsSummaryResource> convertSummaryToPage(InputStream responseContent) throws IOException {
		String s = IOUtils.toString(responseContent, "UTF-8");
		return convertSummaryToPage(s);
	}

	private Page<AlertsSummaryResource> convertSummaryToPage(String content) throws IOException {
		ObjectMapper mapper = getAlertsSummaryMapper();
		try {
			Page<AlertsSummaryResource> page = mapper.readValue(content, new TypeReference<Page<AlertsSummaryResource>>() {});
			return page;
		} catch (JsonProcessingException e){
			throw new DeviceCloudClientException("Problem parsing json response", e);
		}
	}

	
	private Page<AlertsStatusResource> convertStatusToPage(InputStream responseContent) throws IOException {
		String s = IOUtils.toString(responseContent, "UTF-8");
		return convertStatusToPage(s);
	}

	private Page<AlertsStatusResource> convertStatusToPage(String content) throws IOException {
		ObjectMapper mapper = getAlertsStatusMapper();
		try {
			Page<AlertsStatusResource> page = mapper.readValue(content, new TypeReference<Page<AlertsStatusResource>>() {});
			return page;
		} catch (JsonProcessingException e){
			throw new DeviceCloudClientException("Problem parsing json response", e);
		}
	}
	
	/**
	 * A null status adds nothing; an empty or null source adds only the alarm id, for example
	 * "history/7" rather than "history/7/src".
	 */
	private CustomURIBuilder addStatus(CustomURIBuilder builder, AlarmStatusID sts){
		if ( sts != null ) {
			builder.appendToPath(Integer.toString(sts.getAlmID()));
			if ( sts.getAlmsSourceEntityID() != null && sts.getAlmsSourceEntityID().length() > 0) { 
				// The slash is added here because appendToPath receives only the source text,
				// giving "{id}/{source}".
				builder.appendToPath(String.format("/%s",sts.getAlmsSourceEntityID()));
			}
		}
		return builder;
	}
	
	/**
	 * The name is always appended; the source is added only when it is non-empty.
	 */
	private CustomURIBuilder addNameSource(CustomURIBuilder builder, String name, String source){
		builder.appendToPath(name);
		if ( source != null && source.length() > 0) { 
			builder.appendToPath(String.format("/%s",source));
		}
		return builder;
	}
	
	
	/**
	 * Gets history information for an alert
	 * @param sts the status
	 * @return the history data
	 */
	public Page<AlertsHistoryResource> getHistory(AlarmStatusID sts) {
		// Every history overload starts from "history/" and ends in the private builder method
		// that adds the time and order parameters.
		CustomURIBuilder builder =  uriBuilderFactory.newBuilder().appendToPath("history/");
		return getHistory(addStatus(builder, sts), null, null, false);
	}
	
	/**
	 * Gets history information for an alert with an optional start time
	 * @param sts the status
	 * @param startTime Optional, can be null. Excludes all items whose creationTime are earlier than startTime.
	 * @return the history data
	 */
	public Page<AlertsHistoryResource> getHistory(AlarmStatusID sts, String startTime) {
		CustomURIBuilder builder =  uriBuilderFactory.newBuilder().appendToPath("history/");
		return getHistory(addStatus(builder, sts), startTime, null, false);
	}
	
	/**
	 * Gets history information for an alert with an optional start and endtime
	 * @param sts the status
	 * @param startTime Optional, can be null. Excludes all items whose creationTime are earlier than startTime.
	 * @param endTime Optional, can be null. Excludes all items whose creationTime are equal or later than endTime.
	 * @return the history data
	 */
	public Page<AlertsHistoryResource> getHistory(AlarmStatusID sts, String startTime, String endTime) {
		CustomURIBuilder builder =  uriBuilderFactory.newBuilder().appendToPath("history/");
		return getHistory(addStatus(builder, sts), startTime, endTime, false);
	}

	
	/**
	 *  Gets history information for an alert with an optional start and endtime
	 * @param sts the status
	 * @param startTime Optional, can be null. Excludes all items whose creationTime are earlier than startTime.
	 * @param endTime Optional, can be null. Excludes all items whose creationTime are equal or later than endTime.
	 * @param descending if true sorts descending
	 * @return the history data
	 */
	public Page<AlertsHistoryResource> getHistory(AlarmStatusID sts, String startTime, String endTime, boolean descending) {
		CustomURIBuilder builder =  uriBuilderFactory.newBuilder().appendToPath("history/");
		return getHistory(addStatus(builder, sts), startTime, endTime, descending);
	}
	

	/**
	 * Gets history information for an alert by name
	 * @param alarmName the name of the alert
	 * @return the history data
	 */
	public Page<AlertsHistoryResource> getHistory(String alarmName) {
		CustomURIBuilder builder =  uriBuilderFactory.newBuilder().appendToPath("history/");
		return getHistory(addNameSource(builder, alarmName, null), null, null, false);
	}
	
	
	/**
	 * Gets history for an alarm and a specific source
	 * @param alarmName the name of the alert
	 * @param source the source
	 * @return the history data
	 */
	public Page<AlertsHistoryResource> getHistory(String alarmName, String source) {
		CustomURIBuilder builder =  uriBuilderFactory.newBuilder().appendToPath("history/");
		return getHistory(addNameSource(builder, alarmName, source), null, null, false);
	}
		

	/**
	 * Gets history information for an alert with an optional start time
	 * @param alarmName the name of the alert
	 * @param source the source
	 * @param startTime Optional, can be null. Excludes all items whose creationTime are earlier than startTime.
	 * @return the history data
	 */
	public Page<AlertsHistoryResource> getHistory(String alarmName, String source, String startTime) {
		CustomURIBuilder builder =  uriBuilderFactory.newBuilder().appendToPath("history/");
		return getHistory(addNameSource(builder, alarmName, source), startTime, null, false);
	}
	
	

	/**
	 * Gets history information for an alert with an optional start and endtime
	 * @param alarmName the name of the alert
	 * @param source the source
	 * @param startTime Optional, can be null. Excludes all items whose creationTime are earlier than startTime.
	 * @param endTime Optional, can be null. Excludes all items whose creationTime are equal or later than endTime.
	 * @return the history data
	 */
	public Page<AlertsHistoryResource> getHistory(String alarmName, String source, String startTime, String endTime) {
		CustomURIBuilder builder =  uriBuilderFactory.newBuilder().appendToPath("history/");
		return getHistory(addNameSource(builder, alarmName, source), startTime, endTime, false);
	}
	
	/**
	 *  Gets history information for an alert with an optional start and endtime
	 * @param alarmName the name of the alert
	 * @param source the source
	 * @param startTime Optional, can be null. Excludes all items whose creationTime are earlier than startTime.
	 * @param endTime Optional, can be null. Excludes all items whose creationTime are equal or later than endTime.
	 * @param descending if true sorts descending
	 * @return the history data
	 */
	public Page<AlertsHistoryResource> getHistory(String alarmName, String source, String startTime, String endTime, boolean descending) {
		CustomURIBuilder builder =  uriBuilderFactory.newBuilder().appendToPath("history/");
		return getHistory(addNameSource(builder, alarmName, source), startTime, endTime, descending);
	}

	
	private Page<AlertsHistoryResource> getHistory(CustomURIBuilder customURIBuilder, String startTime, String endTime, boolean descending) {
		// Only the non-null times are sent; startTime is inclusive and endTime is exclusive, going
		// by the public javadoc.
		if ( startTime != null ) customURIBuilder.addParameter("start_time", startTime);
		if ( endTime != null ) customURIBuilder.addParameter("end_time", endTime);
		// Ascending is the default, so the order parameter is sent only for descending.
		if ( descending ) customURIBuilder.addParameter("order", "desc");
		
		URI url = customURIBuilder.build();
		return getHistory(url);
	}
	
	/**
	 *  Get history from a specified URL
	 * @param uri the url
	 * @return the history data
	 */
	public Page<AlertsHistoryResource> getHistory(URI uri){
		SimpleHttpResponse response;
		try {
			// The final URI is logged at debug level to trace history queries.
			log.debug(uri.toString());
			response = httpClient.get(uri);
			return convertHistoryToPage(response.getContent());
		} catch (BadStatusException e) {
			log.error("Unable to get History for this uri: {}. {}", uri.toString(), e.getMessage()); 
			throw e;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}	
	}


	private Page<AlertsHistoryResource> convertHistoryToPage(InputStream responseContent) throws IOException {
		String s = IOUtils.toString(responseContent, "UTF-8");
		return convertHistoryToPage(s);
	}
	
	private Page<AlertsHistoryResource> convertHistoryToPage(String content) throws IOException {
		ObjectMapper mapper = getAlertsHistoryMapper();
		try {
			Page<AlertsHistoryResource> page = mapper.readValue(content, new TypeReference<Page<AlertsHistoryResource>>() {});
			return page;
		} catch (JsonProcessingException e){
			throw new DeviceCloudClientException("Problem parsing json response", e);
		}
	}

	
	
	/**
	 * Performs a bulk get (all inventory info for all alerts the customer owns)
	 * @return the raw response content
	 * @throws IOException 
	 * @throws URISyntaxException 
	 */
	public String bulkGet() throws URISyntaxException, IOException {
		return bulkGet(null, null, BulkType.Basic, null);
	}
	
	/**
	 * Performs a bulk get (all inventory info for all alerts the customer owns, filtered by/sorted by query)
	 */
	public String bulkGet(String query, String orderby) throws URISyntaxException, IOException {
		return bulkGet(query, orderby, BulkType.Basic, null);
	}

	/**
	 * Performs a bulk get (all inventory info for all alerts the customer owns, filtered by/sorted by query)
	 * cstId: optional customer id
	 */
	public String bulkGet(String query, String orderby, BulkType type, Integer cstId) throws URISyntaxException, IOException {
		// Basic adds no suffix, giving "bulk"; Status and Summary add "/status" or "/summary".
		CustomURIBuilder b = uriBuilderFactory.newBuilder().appendToPath("bulk");
		if ( type == BulkType.Status ) 	b.appendToPath("/status");
		if ( type == BulkType.Summary ) b.appendToPath("/summary");
		if ( query != null ) b.addParameter("query", query);
		if ( orderby != null) b.addParameter("orderby", orderby);
		if ( cstId != null) b.addParameter("customer_id", cstId.toString());
		// The raw body is returned without parsing, and BadStatusException is neither logged nor
		// wrapped here.
		SimpleHttpResponse response = httpClient.get(b.build());
		return IOUtils.toString(response.getContent(), "UTF-8");
	}
	
	/**
	 * Gets an object mapper for Alerts
	 * @return the mapper
	 */
	@VisibleForTesting
	public ObjectMapper getAlertsMapper(){
		// A new mapper is built on every call; the Page mix-in controls how this kind's pages are
		// read and written.
		ObjectMapper mapper = new ObjectMapper();
		mapper.addMixIn(Page.class, AlertsPageMixIn.class);
		mapper.addMixIn(AlertsResource.class, AlertsResourceMixIn.class);
		return mapper;	
	}
	
	/**
	 * Gets an object mapper for AlertsHistory
	 * @return the mapper
	 */
	@VisibleForTesting
	public ObjectMapper getAlertsHistoryMapper(){
		ObjectMapper mapper = new ObjectMapper();
		// History pages need their own Page mix-in, so this mapper must not be reused for other
		// resource kinds.
		mapper.addMixIn(Page.class, AlertsHistoryPageMixIn.class);
		mapper.addMixIn(AlertsHistoryResource.class, AlertsHistoryResourceMixIn.class);
		return mapper;	
	}
	
	/**
	 * Gets a mapper for reading summary data
	 * @return the mapper
	 */
	@VisibleForTesting
	public ObjectMapper getAlertsSummaryMapper(){
		ObjectMapper mapper = new ObjectMapper();
		mapper.addMixIn(Page.class, AlertsSummaryPageMixIn.class);
		mapper.addMixIn(AlertsSummaryResource.class, AlertsSummaryResourceMixIn.class);
		return mapper;	
	}

	/**
	 * Gets a mapper for reading Status data
	 * @return the mapper
	 */
	@VisibleForTesting
	public ObjectMapper getAlertsStatusMapper(){
		ObjectMapper mapper = new ObjectMapper();
		mapper.addMixIn(Page.class, AlertsStatusPageMixIn.class);
		mapper.addMixIn(AlertsStatusResource.class, AlertsStatusResourceMixIn.class);
		return mapper;	
	}

}

package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.EventsResource;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.jackson.EventsPageMixin;
import com.fasterxml.jackson.databind.util.ISO8601Utils;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client for the events web service, versioned under "v" plus the version string, e.g. version "1"
 * gives the "v1" segment; each call issues one synchronous GET and wraps URI and parse failures in
 * DeviceCloudClientException.
 */
public class EventsWsClient {
	

	Logger log = LoggerFactory.getLogger(EventsWsClient.class);

	private CustomURIBuilderFactory uriBuilderFactory = null;
	private AsyncHttpClient httpClient = null;

	private static final String VERSION_PREFIX = "v";


	public EventsWsClient(AsyncHttpClient http, URI devCloudURI, String version) {
		// The base URI is built once here; every request starts a fresh builder from this factory,
		// so later path appends never accumulate across calls.
		this.uriBuilderFactory = UriUtils.getWsUri(devCloudURI, "events", VERSION_PREFIX + version);
		this.httpClient = http;
	}

	/**
	 * Get current inventory of Events
	 * 
	 * @return {@link com.pelviza.client.resource.Page} of {@link com.pelviza.client.resource.EventsResource}
	 */
	public Page<EventsResource> getInventory() {
		// An empty parameter list yields the bare inventory URI with no query string.
		return getInventory(Collections.<NameValuePair>emptyList());
	}

	/**
	 * Get current inventory of Events.
	 * 
	 * @param cstId
	 *            Return only events for this customer ID, or null
	 * @param includeAllEvents
	 *            Whether to include all events, or null
	 * @return {@link com.pelviza.client.resource.Page} of {@link com.pelviza.client.resource.EventsResource}
	 */
	public Page<EventsResource> getInventory(Integer cstId, Boolean includeAllEvents) {
		// Null arguments are omitted rather than sent, so the server applies its own defaults for
		// any filter left null.
		ImmutableList.Builder<NameValuePair> builder = ImmutableList.builder();
		if (cstId != null) {
			builder.add(new BasicNameValuePair("customer_id", Integer.toString(cstId)));
		}
		if (includeAllEvents != null) {
			builder.add(new BasicNameValuePair("include_all_events", Boolean.toString(includeAllEvents)));
		}

		return getInventory(builder.build());
	}

	/**
	 * Get inventory of Events between start and end times
	 * 
	 * @param startTime
	 *            start time in long format
	 * @param endTime
	 *            end time in long format
	 * @return {@link com.pelviza.client.resource.Page} of {@link com.pelviza.client.resource.EventsResource}
	 */
	public Page<EventsResource> getInventory(Long startTime, Long endTime) {
		// Epoch values go out as plain decimal strings, e.g. 1000L becomes "1000"; null stays null
		// so that bound is left off the query.
		return getInventory(startTime == null ? null : Long.toString(startTime),
				endTime == null ? null : Long.toString(endTime));
	}

	/**
	 * Get inventory of Events between start and end times
	 * 
	 * @param startTime
	 *            start time in Date format
	 * @param endTime
	 *            end time in Date format
	 * @return {@link com.pelviza.client.resource.Page} of {@link com.pelviza.client.resource.EventsResource}
	 */
	public Page<EventsResource> getInventory(Date startTime, Date endTime) {
		// Dates are sent as ISO-8601 with milliseconds kept, since the second argument to format
		// is true; null stays null so that bound is omitted.
		return getInventory(startTime == null ? null : ISO8601Utils.format(startTime, true),
				endTime == null ? null : ISO8601Utils.format(endTime, true));
	}

	/**
	 * Get inventory of Events between start and end times
	 * 
	 * @param startTime
	 *            start time in String format
	 * @param endTime
	 *            end time in String format
	 * @return {@link com.pelviza.client.resource.Page} of {@link com.pelviza.client.resource.EventsResource}
	 */
	public Page<EventsResource> getInventory(String startTime, String endTime) {
		// A null query means only the time bounds, if any, are sent.
		return getInventory(startTime, endTime, null);
	}

	/**
	 * Get inventory of Events between start and end times
	 * 
	 * @param startTime
	 *            start time in String format
	 * @param endTime
	 *            end time in String format
	 * @param query
	 *            Optional query term(s), or null

	 * @return {@link com.pelviza.client.resource.Page} of {@link com.pelviza.client.resource.EventsResource}
	 */
	public Page<EventsResource> getInventory(String startTime, String endTime, String query) {
		// Parameters are added in start, end, query order; each appears at most once and only when
		// non-null.
		ImmutableList.Builder<NameValuePair> builder = ImmutableList.builder();
		if (startTime != null) {
			builder.add(new BasicNameValuePair("start_time", startTime));
		}
		if (endTime != null) {
			builder.add(new BasicNameValuePair("end_time", endTime));
		}
		if (query != null) {
			builder.add(new BasicNameValuePair("query", query));
		}

		return getInventory(builder.build());
	}

	/**
	 * All public inventory overloads funnel through here so the "inventory" path segment is
	 * appended in one place.
	 */
	private Page<EventsResource> getInventory(List<NameValuePair> queryParams) {
		URI uri;
		try {
			uri = uriBuilderFactory.newBuilder().appendToPath("inventory").addParameters(queryParams).build();
			return getInventory(uri);
		} catch (URISyntaxException e) {
			// URISyntaxException is checked, so it is rethrown as the client's own exception to
			// keep the public signatures free of throws clauses.
			throw new DeviceCloudClientException("Exception while building URI", e);
		}

	}

	private Page<EventsResource> getInventory(URI uri) {
		SimpleHttpResponse response = httpClient.get(uri);
		// The body stream is handed straight to the JSON converter; the response is not inspected
		// for a status code here.
		return convertEventsJson(response.getContent());
	}
	
	/**
	 * Get Events between start and end times in bulk
	 * 
	 * @param startTime
	 *            start time in String format
	 * @param endTime
	 *            end time in String format
	 * @param cstId
	 *            Return only events for this customer ID, or null
	 * @param includeAllEvents
	 *            Whether to include all events, or null
	 * @return A String response containing the results of the query
	 */
	public String getBulk(String startTime, String endTime, Integer cstId, Boolean includeAllEvents) {
		// The whole body is read into memory, so a large bulk result is held as one String.
		SimpleHttpResponse response = doGetBulkRequest(startTime, endTime, cstId, includeAllEvents);
		String resp;
		try {
			resp = IOUtils.toString(response.getContent(), "UTF-8");
		} catch (IOException e) {
			throw new DeviceCloudClientException("Exception while converting response to String", e);
		}
		return resp;
	}
	
	/**
	 * Same filters as the inventory call but against the "bulk" path; the raw response is returned
	 * so callers can stream or check status themselves.
	 */
	public SimpleHttpResponse doGetBulkRequest(String startTime, String endTime, Integer cstId, Boolean includeAllEvents) {
		URI uri;
		ImmutableList.Builder<NameValuePair> builder = ImmutableList.builder();
		if (startTime != null) {
			builder.add(new BasicNameValuePair("start_time", startTime));
		}
		if (endTime != null) {
			builder.add(new BasicNameValuePair("end_time", endTime));
		}
		if (cstId != null) {
			builder.add(new BasicNameValuePair("customer_id", Integer.toString(cstId)));
		}
		if (includeAllEvents != null) {
			builder.add(new BasicNameValuePair("include_all_events", Boolean.toString(includeAllEvents)));
		}
		try {
			uri = uriBuilderFactory.newBuilder().appendToPath("bulk")
					.addParameters(builder.build()).build();
		} catch (URISyntaxException e) {
			throw new DeviceCloudClientException("Exception while building URI", e);
		}
		SimpleHttpResponse response = httpClient.get(uri);
		return response;
	}
	
	/**
	 * A new mapper is built per call and the events mixin is registered before reading, since the
	 * mixin must be in place before deserialization starts.
	 */
	public static Page<EventsResource> convertEventsJson(InputStream content) {
		Page<EventsResource> page = null;
		ObjectMapper mapper = new ObjectMapper();
		try {
			mapper.getDeserializationConfig().addMixInAnnotations(Page.class, EventsPageMixin.class);
			// The anonymous TypeReference keeps the generic element type so the page holds
			// EventsResource entries rather than untyped maps.
			page = mapper.readValue(content, new TypeReference<Page<EventsResource>>() {
			});
		} catch (JsonMappingException e) {
			throw new DeviceCloudClientException("Unable to parse json response", e);
		} catch (JsonParseException e) {
			throw new DeviceCloudClientException("Unable to parse json response", e);
		} catch (IOException e) {
			throw new DeviceCloudClientException("Problem parsing json response", e);
		}
		return page;
	}
}

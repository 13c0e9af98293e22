package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilder;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.DeviceLogResource;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.jackson.PageMixin;
import com.pelviza.commons.DeviceID;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import java.io.IOException;
import java.net.URI;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client for DeviceLogs API
 * 
 *
 */
public class DeviceLogsWsClient {
	/**
	 * Static logger, shared by all instances of this client.
	 */
	private static Logger log = LoggerFactory.getLogger(DeviceLogsWsClient.class);
	private CustomURIBuilderFactory uriBuilderFactory = null;
	private AsyncHttpClient httpClient = null;
	private static final String VERSION_PREFIX = "v";
	
	public DeviceLogsWsClient(AsyncHttpClient http, URI devCloudURI, String version){
		// The version number is prefixed with "v", so a version of "2" addresses the "v2" path of
		// the device_logs service.
		this.uriBuilderFactory = UriUtils.getWsUri(devCloudURI, "device_logs", VERSION_PREFIX + version);
		this.httpClient = http;
	}
	
	/**
	 * Gets event logs for the specified device under the
	 * authenticating user
	 * 
	 * @param id
	 *            <code>DeviceID</code> of the device
	 * @return response page containing
	 *         <code>DeviceLogResource</code>
	 */
	public Page<DeviceLogResource> getEventLogs(DeviceID id){
		// Every filter is left null, so the request carries only the log type and the device ID.
		return getLogs(DeviceLogResource.LogType.Event, id.toString(), null, null, null, null, null);
	}
	
	/**
	 * Gets event logs for the specified device and customer ID under the
	 * authenticating user
	 * 
	 * @param id
	 *            <code>DeviceID</code> of the device
	 * @param cstId
	 *            the customer ID.
	 * @return response page containing
	 *         <code>DeviceLogResource</code>
	 */
	public Page<DeviceLogResource> getEventLogs(DeviceID id, Integer cstId){
		return getLogs(DeviceLogResource.LogType.Event, id.toString(), cstId, null, null, null, null);
	}
	
	/**
	 * 
	 * @param id
	 *            <code>DeviceID</code> of the device
	 * @param size
	 *            specify the desired number of entities in the page to
	 *            be returned
	 * @param cursor
	 *            If more events exist of off the page, then the end of
	 *            the page resource will contain a cursor used to return the
	 *            next logical subset, a subsequent page of entity resources.
	 * @return the page of entity log resources
	 * */
	public Page<DeviceLogResource> getEventLogs(DeviceID id, Integer size, String cursor) {
		return getLogs(DeviceLogResource.LogType.Event, id.toString(), null, null, null, size, cursor);
	}
	
	/**
	 * Gets event logs for the specified device and date range
	 * 
	 * @param id
	 *            <code>DeviceID</code> of the device
	 * @param startTime
     *            look for events that occurred after and including this time
	 * @param endTime
     *            look for events that occurred before and including this time
	 * @return the page of entity log resources
	 */
	public Page<DeviceLogResource> getEventLogs(DeviceID id, Long startTime, Long endTime) {
		// Epoch-style longs are sent as decimal strings, e.g. 1500 becomes "1500"; a null bound
		// adds no parameter.
		return getLogs(DeviceLogResource.LogType.Event, id.toString(), null, (startTime != null ? Long.toString(startTime) : null), (endTime != null ? Long.toString(endTime) : null), null, null);
	}
	
	/**
	 * Gets logs for the specified device under the authenticating user
	 * 
	 * 
	 * @param type
	 *             the type of logs being queried
	 * 
	 * @param id
	 *             <code>DeviceID</code> of the device
	 * 
	 * @param cstId
	 *             the customer ID.
	 *
     * @param startTime
     *             look for events that occurred after and including this
     *             time
     *
     * @param endTime
     *             look for events that occurred before and including this
     *             time
     *
     * @param size
     *             specify the desired number of entities in the page to
     *             be returned
     *
     * @param cursor
     *             If more events exist of off the page, then the end of
     *             the page resource will contain a cursor used to return the
     *             next logical subset, a subsequent page of entity resources.
     *             
	 * @return response page containing
	 *         <code>DeviceLogResource</code>
	 */
	public Page<DeviceLogResource> getLogs(DeviceLogResource.LogType type,
                          String id,
                          Integer cstId,
                          String startTime,
                          String endTime,
                          Integer size,
                          String cursor){

		// The path takes the form history/<type web name>/<id>. The id is concatenated in
		// unencoded, so it must already be valid as a path segment.
		CustomURIBuilder builder = uriBuilderFactory.newBuilder()
                .appendToPath("history/" + type.getWsName() + "/" + id);

		
		// Each query parameter is added only when non-null, so a null argument leaves the server
		// default in place rather than sending an empty value.
		if (cstId != null) {
            builder.addParameter("customer_id", cstId.toString());
        }
        if (cursor != null) {
            builder.addParameter("cursor", cursor);
        }
        if (size != null) {
            builder.addParameter("size", size.toString());
        }
        if (startTime != null) {
            builder.addParameter("start_time", startTime);
        }
        if (endTime != null) {
            builder.addParameter("end_time", endTime);
        }
        URI uri = builder.build();
        return getResources(uri);
    }
	
	/**
	 * Returns the raw response, which only comes back on a status below 300.
	 */
	public SimpleHttpResponse clearEvents(DeviceID id){
        return clear(DeviceLogResource.LogType.Event, id.toString(), null);
    }
	
	public SimpleHttpResponse clearEvents(DeviceID id, Integer cstId){
        return clear(DeviceLogResource.LogType.Event, id.toString(), cstId);
    }
	
	/**
	 * Issues a DELETE on the same history path used by getLogs, optionally scoped to one customer.
	 */
	public SimpleHttpResponse clear(DeviceLogResource.LogType type, String id, Integer cstId){
		CustomURIBuilder builder = uriBuilderFactory.newBuilder()
                .appendToPath("history/" + type.getWsName() + "/" + id);


        if (cstId != null) {
            builder.addParameter("customer_id", cstId.toString());
        }
        SimpleHttpResponse resp = httpClient.delete(builder.build());
        // Statuses of 300 and above throw BadStatusException carrying the response entity, so
        // callers need not check the returned status themselves.
        if (resp.getStatusCode() >= 300) {
            throw new BadStatusException("Delete failed with a status of " + resp.getStatusCode(),
            		resp.getStatusCode(), resp.getEntity());
        }
        return resp;
	}
	
	/**
	 * Get the <code>DeviceLogResource</code> page for the
	 * given uri
	 * 
	 * @param uri uri to send the get request.
	 * 
	 * @see SimpleHttpResponse
	 * 
	 * @return <code>Page</code> of 
	 *         <code>DeviceLogResource</code>
	 * @throws BadStatusException
	 */
	private Page<DeviceLogResource> getResources(URI uri) {
		Page<DeviceLogResource> results = null;
		try{
			// The status code is not checked here; whatever body the server sends goes straight to
			// the JSON parser.
			SimpleHttpResponse response = httpClient.get(uri);
			String json = IOUtils.toString(response.getContent(), "UTF-8");
			results = convertPageJsonToObj(json);
		}catch(BadStatusException e){
			// A BadStatusException is logged with the URI and then rethrown unchanged.
			log.error("Unable to get resources for this uri: {}. {}", uri.toString(), e.getMessage());
			throw e;
		} catch (IOException e) {
			// Checked I/O failures are wrapped in an unchecked RuntimeException, so this method
			// declares no checked exceptions.
			throw new RuntimeException(e);
		}
		return results;
	}
	
	/**
	 * Converts json format to <code>Page&lt;DeviceLogResource&gt;</code>
	 * @param content
	 * 					  json response String.
	 * @return
	 * 		Page of <code>DeviceLogResource</code>
	 * @throws IOException
	 */
	private Page<DeviceLogResource> convertPageJsonToObj(String content) throws IOException {
		// Logs the full response body at info level on every request.
		log.info("convertPageJsonToObj: {}", content);
		Page<DeviceLogResource> page = null;

		ObjectMapper mapper = new ObjectMapper();
		try {
			// Registers the Joda module so the mapper can handle Joda time types in the log
			// resources.
			mapper.registerModule(new JodaModule());
			mapper.addMixIn(Page.class, PageMixin.class);

			page = mapper.readValue(content, new TypeReference<Page<DeviceLogResource>>() { });
		} catch (IOException e) {
			// The raw body is logged before wrapping so a malformed response can be seen in the
			// logs.
			log.error("Failed json parse: {}", content);
			throw new DeviceCloudClientException("Problem parsing json response", e);
		}
		return page;   
	}
}

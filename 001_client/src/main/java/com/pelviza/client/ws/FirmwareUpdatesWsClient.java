/*
 * Wraps the device cloud's firmware_updates web service. Each public method builds a URI from the
 * factory set up in the constructor, sends it through the shared AsyncHttpClient, and turns the
 * JSON reply into resource objects. The list and history overloads fill missing arguments with
 * null and all lead into get, which picks inventory or history/{deviceId} and appends only the
 * non-null parameters. Reads go through private helpers that log and rethrow BadStatusException;
 * the run, delete, cancel and refresh calls check the status themselves and throw
 * BadStatusException for any code of 300 or more. Every conversion builds a fresh mapper from
 * getMapper.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilder;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.FirmwareUpdateProgressEntryResource;
import com.pelviza.client.resource.FirmwareUpdateProgressResource;
import com.pelviza.client.resource.FirmwareUpdateRequestResource;
import com.pelviza.client.resource.FirmwareUpdateResource;
import com.pelviza.client.resource.FirmwareUpdateResponseResource;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.TargetsResource;
import com.pelviza.client.resource.jackson.FirmwareUpdateProgressEntryResourceMixin;
import com.pelviza.client.resource.jackson.FirmwareUpdateProgressResourceMixin;
import com.pelviza.client.resource.jackson.FirmwareUpdateRequestResourceMixin;
import com.pelviza.client.resource.jackson.FirmwareUpdateResourceMixin;
import com.pelviza.client.resource.jackson.FirmwareUpdateResponseResourceMixin;
import com.pelviza.client.resource.jackson.PageMixin;
import com.pelviza.client.resource.jackson.TargetsResourceMixin;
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

public class FirmwareUpdatesWsClient {

	private static final Logger log = LoggerFactory
			.getLogger(FirmwareUpdatesWsClient.class);

	/**
	 * Joined to the constructor's version argument, so a version of "1" becomes "v1".
	 */
	private static final String VERSION_PREFIX = "v";

	/**
	 * Both fields are set once in the constructor and not reassigned anywhere in this class, so
	 * every request shares the same base URI and HTTP client.
	 */
	private CustomURIBuilderFactory uriBuilderFactory = null;
	private AsyncHttpClient httpClient = null;

	/**
	 * The service name "firmware_updates" and the prefixed version are handed to
	 * UriUtils.getWsUri, whose factory then supplies a fresh builder for each request.
	 */
	public FirmwareUpdatesWsClient(AsyncHttpClient http, URI devCloudURI,
			String version) {
		this.uriBuilderFactory = UriUtils.getWsUri(devCloudURI, "firmware_updates",
				VERSION_PREFIX + version);
		this.httpClient = http;
	}

	public Page<FirmwareUpdateResource> getFirmwareUpdates() {
		return getFirmwareUpdates(null, null, null, null);
	}

	/**
	 * Resolves to the three-argument overload, so orderBy, cursor and pageSize are all left null.
	 */
	public Page<FirmwareUpdateResource> getFirmwareUpdates(String query) {
		return getFirmwareUpdates(query, null, null);
	}

	public Page<FirmwareUpdateResource> getFirmwareUpdates(String query, String orderBy) {
		return getFirmwareUpdates(query, orderBy, null, null);
	}

	public Page<FirmwareUpdateResource> getFirmwareUpdates(String query,
			String cursor, Integer pageSize) {
		return getFirmwareUpdates(query, null, cursor, pageSize);
	}

	/**
	 * A null deviceId makes get target the inventory listing rather than a device history.
	 */
	public Page<FirmwareUpdateResource> getFirmwareUpdates(String query,
			String orderBy, String cursor, Integer pageSize) {
		return get(null, query, orderBy, cursor, pageSize);
	}

	/**
	 * Same parameters as the listing overloads, but the non-null deviceId sends the request to
	 * history/{deviceId}.
	 */
	public Page<FirmwareUpdateResource> getHistory(String deviceId) {
		return getHistory(deviceId, null, null, null, null);
	}

	public Page<FirmwareUpdateResource> getHistory(String deviceId, String query) {
		return getHistory(deviceId, query, null, null);
	}

	public Page<FirmwareUpdateResource> getHistory(String deviceId, String query, String orderBy) {
		return getHistory(deviceId, query, orderBy, null, null);
	}

	public Page<FirmwareUpdateResource> getHistory(String deviceId, String query,
			String cursor, Integer pageSize) {
		return getHistory(deviceId, query, null, cursor, pageSize);
	}

	public Page<FirmwareUpdateResource> getHistory(String deviceId, String query,
			String orderBy, String cursor, Integer pageSize) {
		return get(deviceId, query, orderBy, cursor, pageSize);
	}

	/**
	 * Reads one resource from inventory/{deviceId}; the id is concatenated into the path as given.
	 */
	public FirmwareUpdateResource getFirmwareUpdateByDeviceId(String deviceId) {
		URI uri = uriBuilderFactory.newBuilder()
				.appendToPath("inventory/" + deviceId).build();
		return getFirmwareUpdateFromInventory(uri);
	}

	/**
	 * Posts the request as UTF-8 JSON to the inventory path and reads the reply as a page of
	 * responses.
	 */
	public Page<FirmwareUpdateResponseResource> runFirmwareUpdate(FirmwareUpdateRequestResource firmwareUpdateRequest) {
		URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory").build();
        String content = convertToJson(firmwareUpdateRequest);
        try {
            SimpleHttpResponse response = httpClient.post(uri, new StringEntity(content, "UTF-8"),
					new BasicHeader("Content-Type", "application/json"));
			int status = response.getStatusCode();
			// Any code of 300 or more, redirects included, counts as failure, and the entity is
			// carried in the exception.
			if (status >= 300) {
				throw new BadStatusException("A status of " + status + " was received from the server", status, response.getEntity());
			}
            return convertPageJsonToObj(new TypeReference<Page<FirmwareUpdateResponseResource>>(){}, response.getContent());
        } catch (IOException e) {
            throw new IllegalStateException("Failed to serialize or deserialize", e);
        }
	}

	/**
	 * For device "abc" this deletes history/abc under the service base and throws on any status of
	 * 300 or more.
	 */
	public SimpleHttpResponse delete(String deviceId) {
		SimpleHttpResponse resp = httpClient.delete(uriBuilderFactory.newBuilder().appendToPath("history/" + deviceId).build());
		if (resp.getStatusCode() >= 300) {
			throw new BadStatusException("Delete failed with a status of " + resp.getStatusCode(), resp.getStatusCode(), resp.getEntity());
		}
		return resp;
	}

	public SimpleHttpResponse cancel(String deviceId) {
		// The cancel is a POST with an empty string body to cancel/{deviceId}.
		SimpleHttpResponse resp = httpClient.post(uriBuilderFactory.newBuilder().appendToPath("cancel/" + deviceId).build(), "");
		if (resp.getStatusCode() >= 300) {
			throw new BadStatusException("Cancel failed with a status of " + resp.getStatusCode(), resp.getStatusCode(), resp.getEntity());
		}
		return resp;
	}

	/**
	 * Progress by device id uses progress/{deviceId}, while the Long overload below uses
	 * progress/inventory/{id}.
	 */
	public FirmwareUpdateProgressResource getFirmwareUpdateProgress(String deviceId) {
		URI uri = uriBuilderFactory.newBuilder()
				.appendToPath("progress/" + deviceId).build();
		return getFirmwareUpdateProgress(uri);
	}

	/**
	 * A boxed Long makes this overload distinct from the String one; for id 42 the path is
	 * progress/inventory/42.
	 */
	public FirmwareUpdateProgressResource getFirmwareUpdateProgress(Long id) {
		URI uri = uriBuilderFactory.newBuilder()
				.appendToPath("progress/inventory/" + id).build();
		return getFirmwareUpdateProgress(uri);
	}

	/**
	 * Like cancel, a bodiless POST whose only result checked here is the status code.
	 */
	public SimpleHttpResponse refreshModemUpdateMaps() {
		SimpleHttpResponse resp = httpClient.post(uriBuilderFactory.newBuilder().appendToPath("refresh_modem_update_maps").build(), "");
		if (resp.getStatusCode() >= 300) {
			throw new BadStatusException("Refresh failed with a status of " + resp.getStatusCode(), resp.getStatusCode(), resp.getEntity());
		}
		return resp;
	}

	// helper method for actually getting the resource
	private Page<FirmwareUpdateResource> get(String deviceId, String query, String orderBy,
			String cursor, Integer pageSize) {
		// The base segment is chosen only by whether deviceId is null: null gives "inventory",
		// anything else gives that device's "history/{deviceId}".
		CustomURIBuilder builder = uriBuilderFactory.newBuilder().appendToPath(
				deviceId==null ? "inventory" : "history/" + deviceId);

		// Each parameter is added only when non-null, in the order query, cursor, size, orderby;
		// for query "q" and pageSize 25 the URI ends in inventory?query=q&size=25.
		if (query != null){
			builder.addParameter("query", query);
		}

		if (cursor != null) {
			builder.addParameter("cursor", cursor);
		}

		// The page size goes out under the name "size", not "pageSize".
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
	 * The response is not status-checked here; if the HTTP client throws BadStatusException, it is
	 * logged with the URI and rethrown unchanged.
	 */
	private Page<FirmwareUpdateResource> getInventory(URI uri) {
		Page<FirmwareUpdateResource> results = null;

		try {
			SimpleHttpResponse response = httpClient.get(uri);
			results = convertPageJsonToObj(new TypeReference<Page<FirmwareUpdateResource>>() {
			}, response.getContent());
			return results;
		} catch (BadStatusException e) {
			log.error("Unable to get Firmware Updates for this uri: {}. {}",
					uri.toString(), e.getMessage());
			throw e;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same pattern as getInventory but binds the body to a single FirmwareUpdateResource.
	 */
	private FirmwareUpdateResource getFirmwareUpdateFromInventory(URI uri) {
		FirmwareUpdateResource result = null;

		try {
			SimpleHttpResponse response = httpClient.get(uri);
			result = convertJsonToObj(FirmwareUpdateResource.class,
					response.getContent());
			return result;
		} catch (BadStatusException e) {
			log.error("Unable to get Firmware Update for this uri: {}. {}",
					uri.toString(), e.getMessage());
			throw e;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Shared by both public progress lookups, which differ only in the URI they build.
	 */
	private FirmwareUpdateProgressResource getFirmwareUpdateProgress(URI uri) {
		FirmwareUpdateProgressResource result = null;

		try {
			SimpleHttpResponse response = httpClient.get(uri);
			result = convertJsonToObj(FirmwareUpdateProgressResource.class,
					response.getContent());
			return result;
		} catch (BadStatusException e) {
			log.error(
					"Unable to get Firmware Update progress for this uri: {}. {}",
					uri.toString(), e.getMessage());
			throw e;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Uses the mapper from getMapper, whose mixins map the page's "list" and skip unknown fields.
	 */
	private <T> Page<T> convertPageJsonToObj(TypeReference<Page<T>> ref, String content) {
		// The full response body is written to the log at info level before parsing.
		log.info("convertPageJsonToObj: {}", content);
		Page<T> page = null;

		ObjectMapper mapper = getMapper();

		try {
			mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true);
			// The TypeReference keeps the generic element type so the page's items bind to T
			// rather than to plain maps.
			page = mapper.readValue(content, ref);
			return page;
		} catch (IOException e) {
			throw new DeviceCloudClientException(
					"Problem parsing json response", e);
		}

	}

	/**
	 * Although IOException is declared, every parse failure is caught and rethrown as
	 * DeviceCloudClientException.
	 */
	private <T> T convertJsonToObj(Class<T> clazz, String content)
			throws IOException {
		log.info("convertJsonToObj: {}", content);
		T obj = null;
		try {
			ObjectMapper mapper = getMapper();
			obj = mapper.readValue(content, clazz);
			return obj;
		} catch (IOException e) {
			throw new DeviceCloudClientException(
					"Problem parsing json response", e);
		}

	}

	/**
	 * Serializes outgoing request bodies with the same mixin-configured mapper used for reading,
	 * and logs the resulting JSON at info level.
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

	private <T> Page<T> convertPageJsonToObj(TypeReference<Page<T>> ref, InputStream responseContent)
			throws IOException {
		// The stream is read fully into a UTF-8 string first so the string overload can log it
		// before parsing.
		String s = IOUtils.toString(responseContent, "UTF-8");
		return convertPageJsonToObj(ref, s);
	}

	private <T> T convertJsonToObj(Class<T> clazz, InputStream responseContent)
			throws IOException {
		// Mirrors the page variant: the whole stream is read as UTF-8, then handed to the
		// string-based converter.
		String s = IOUtils.toString(responseContent, "UTF-8");
		return convertJsonToObj(clazz, s);
	}

	/**
	 * @return the ObjectMapper with all of the specific mixins registered
	 */
	public ObjectMapper getMapper() {
		// A new mapper is built on every call, so configuration changes made on a returned mapper
		// do not carry over to later calls.
		ObjectMapper mapper = new ObjectMapper();
		mapper.addMixIn(Page.class, PageMixin.class);
		mapper.addMixIn(FirmwareUpdateResource.class, FirmwareUpdateResourceMixin.class);
		mapper.addMixIn(FirmwareUpdateRequestResource.class, FirmwareUpdateRequestResourceMixin.class);
		mapper.addMixIn(FirmwareUpdateResponseResource.class, FirmwareUpdateResponseResourceMixin.class);
		mapper.addMixIn(FirmwareUpdateProgressResource.class, FirmwareUpdateProgressResourceMixin.class);
		mapper.addMixIn(FirmwareUpdateProgressEntryResource.class, FirmwareUpdateProgressEntryResourceMixin.class);
		mapper.addMixIn(TargetsResource.class, TargetsResourceMixin.class);
		mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true);
		return mapper;
	}

}

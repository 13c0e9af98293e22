package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.DeviceInstallResource;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.jackson.DeviceInstallResourceMixin;
import com.pelviza.client.resource.jackson.ListPageMixin;
import com.pelviza.commons.DeviceID;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client for the DeviceInstall Web service.
 *
 */
public class DeviceInstallWsClient {
	/**
	 * Instance logger, not static: each client creates its own logger. It is never written to in
	 * this class.
	 */
	Logger log = LoggerFactory.getLogger(DeviceInstallWsClient.class);
	private CustomURIBuilderFactory uriBuilderFactory = null;
	private AsyncHttpClient httpClient = null;
	private static final String VERSION_PREFIX = "v";
	
	public DeviceInstallWsClient(AsyncHttpClient http, URI devCloudURI, String version){
		// The version number is prefixed with "v", so a version of "1" addresses the "v1" path of
		// the device_install service.
		this.uriBuilderFactory = UriUtils.getWsUri(devCloudURI, "device_install", VERSION_PREFIX + version);
		this.httpClient = http;
	}

	/**
	 * Creates an inventory of <code>DeviceInstall</code> resources
	 * 
	 * @param jsonContent
	 *            content payload of JSON
	 * @return the page of created resources
	 * @throws IOException
	 */
	public Page<DeviceInstallResource> create(String jsonContent) throws IOException{
		// Each call takes a fresh builder from the factory, so paths appended here never leak into
		// later requests.
		URI uri = uriBuilderFactory.newBuilder()
				.appendToPath("inventory")
				.build();
		SimpleHttpResponse response = httpClient.post(uri, jsonContent);
		int status = response.getStatusCode();
		
		// Any status of 300 or above, redirects included, is treated as failure; the server's
		// entity goes into the exception so the caller can inspect it.
		if(status >= 300){
			throw new BadStatusException("A status of "+status+" was received from the server", status, response.getEntity());
		}
		// The body is read only after the status check, so an error body is never handed to the
		// JSON mapper.
		String content = IOUtils.toString(response.getContent(), "UTF-8");
		Page<DeviceInstallResource> resp = convertJsonToObj(content);
		
		return resp;
	}
	
	/**
	 * Delete a <code>DeviceInstallResource</code>.
	 * 
	 * @param devId id of <code>DeviceInstallResource</code> to delete
	 */
	public void delete(DeviceID devId){
		// The device ID becomes the final path segment under inventory.
		URI uri = uriBuilderFactory.newBuilder()
				.appendToPath("inventory")
				.appendToPath("/"+devId.toString())
				.build();
		SimpleHttpResponse response = httpClient.delete(uri);
		
		int status = response.getStatusCode();
		// A successful delete returns nothing; a status of 300 or above throws instead.
		if(status >= 300){
			throw new BadStatusException("A status of "+status+" was received from the server", status, response.getEntity());
		}
	}
	
	/**
	 * Converts json format to a <code>Page</code> of <code>DeviceInstallResource</code>
	 * 
	 * @param json
	 *            json response
	 * @return <code>Page</code> of <code>DeviceInstallResource</code>
	 * @throws IOException
	 */
	private Page<DeviceInstallResource> convertJsonToObj(String json) throws IOException{
		
		Page<DeviceInstallResource> page = null;
		try {
			// A new mapper is built on every call, so the mixins registered here apply to this
			// conversion alone.
			ObjectMapper objectMapper = new ObjectMapper();
			objectMapper.addMixInAnnotations(Page.class, ListPageMixin.class);
			objectMapper.addMixInAnnotations(DeviceInstallResource.class, DeviceInstallResourceMixin.class);
			page = objectMapper.readValue(json,
					new TypeReference<Page<DeviceInstallResource>>() {
					});
		} catch (JsonParseException e) {
			// Every parse failure is rethrown as DeviceCloudClientException with the same message,
			// so callers cannot tell a syntax error from a mapping error.
			throw new DeviceCloudClientException("Problem parsing json response", e);
		} catch (JsonMappingException e) {
			throw new DeviceCloudClientException("Problem parsing json response", e);
		} catch (IOException e) {
			throw new DeviceCloudClientException("Problem parsing json response", e);
		}
		
		return page;

	}
	/**
	 * @see #convertJsonToObj(String)
	 * @param responseContent
	 *            payload content of the response
	 * @return <code>Page</code> of <code>DeviceInstallResource</code>
	 * @throws IOException
	 */
	private Page<DeviceInstallResource> convertJsonToObj(InputStream responseContent) throws IOException{
		// Reads the whole stream into memory before parsing; the stream is not closed here.
		String content = IOUtils.toString(responseContent, "UTF-8");
		return convertJsonToObj(content);
	}
	
	/**
	 * Convert Json response to a Meta Object
	 * 
	 * @param responseContent
	 *            payload content of the response
	 * @param objType
	 *            type to map the json onto
	 * @return the parsed <code>DeviceInstallResource</code>
	 */
	private DeviceInstallResource convertJsonToMetaObj(InputStream responseContent, Class<DeviceInstallResource> objType){
		DeviceInstallResource resource = null;
		ObjectMapper mapper = new ObjectMapper();
		try{
	        // No mixins are registered on this mapper, unlike the Page conversion, so only the
	        // resource class's own annotations drive the mapping.
	        resource = mapper.readValue(responseContent, objType);
		} catch (JsonParseException e) {
			throw new DeviceCloudClientException("Problem parsing json response", e);
		} catch (JsonMappingException e) {
			throw new DeviceCloudClientException("Problem parsing json response", e);
		} catch (IOException e) {
			throw new DeviceCloudClientException("Problem parsing json response", e);
		}
		
		return resource;
	}
}

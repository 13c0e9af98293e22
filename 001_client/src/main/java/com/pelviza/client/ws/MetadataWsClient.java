/*
 * Fetches device metadata from the versioned "metadata" service. Each descriptor call starts a
 * builder at a fixed path for UI, settings, state or settings defaults, and all of them funnel
 * into getDescriptor. That method appends vendor, device type and firmware version plus optional
 * query parameters, sends a GET, and parses the JSON body into MetadataResource. The
 * three-argument overloads pass null parameters. Parsing uses the org.codehaus Jackson
 * ObjectMapper, reading straight from the response stream.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilder;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.MetadataResource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetadataWsClient {
	
	private static Logger log = LoggerFactory.getLogger(MetadataWsClient.class);
	
	private CustomURIBuilderFactory uriBuilderFactory;
	private AsyncHttpClient httpClient;

	private static final String VERSION_PREFIX = "v";

	/**
	 * Version "2" becomes "v2" for UriUtils.getWsUri.
	 */
	public MetadataWsClient(AsyncHttpClient http, URI devCloudURI, String version) {
		
		this.uriBuilderFactory = UriUtils.getWsUri(devCloudURI, "metadata", VERSION_PREFIX + version);
		this.httpClient = http;
	}

	public MetadataResource getUiDescriptor(String vendorId, String deviceType, String firmwareVersion) {
		return getUiDescriptor(vendorId, deviceType, firmwareVersion, null);
	}
	
	public MetadataResource getUiDescriptor(String vendorId, String deviceType, String firmwareVersion, Map<String, String> params) {
		
		CustomURIBuilder builder = uriBuilderFactory.newBuilder()
				.appendToPath("device/descriptors/ui");

		return getDescriptor(builder, vendorId, deviceType, firmwareVersion, params);
	}

	public MetadataResource getSettingsDescriptor(String vendorId, String deviceType, String firmwareVersion) {
		return getSettingsDescriptor(vendorId, deviceType, firmwareVersion, null);
	}
	
	public MetadataResource getSettingsDescriptor(String vendorId, String deviceType, String firmwareVersion, Map<String, String> params) {
		
		CustomURIBuilder builder = uriBuilderFactory.newBuilder().appendToPath("device/descriptors/settings");
		
		return getDescriptor(builder, vendorId, deviceType, firmwareVersion, params);
	}

	public MetadataResource getStateDescriptor(String vendorId, String deviceType, String firmwareVersion) {
		return getStateDescriptor(vendorId, deviceType, firmwareVersion, null);
	}
	
	public MetadataResource getStateDescriptor(String vendorId, String deviceType, String firmwareVersion, Map<String, String> params) {
		
		CustomURIBuilder builder = uriBuilderFactory.newBuilder().appendToPath("device/descriptors/state");
		
		return getDescriptor(builder, vendorId, deviceType, firmwareVersion, params);
	}
	
	public MetadataResource getSettingsDefaults(String vendorId, String deviceType, String firmwareVersion){
		return this.getSettingsDefaults(vendorId, deviceType, firmwareVersion, null);
	}
	
	public MetadataResource getSettingsDefaults(String vendorId, String deviceType, String firmwareVersion, Map<String, String> params){
		
		CustomURIBuilder builder = uriBuilderFactory.newBuilder().appendToPath("device/defaults/settings");
		
		return this.getDescriptor(builder, vendorId, deviceType, firmwareVersion, params);
	}
	
	/**
	 * Appends a caller-given path to the service root and parses the reply; unlike getDescriptor
	 * it neither logs the URI nor catches BadStatusException.
	 */
	public MetadataResource get(String path) {
		SimpleHttpResponse response = this.httpClient.get(uriBuilderFactory.newBuilder().appendToPath(path).build());
		return this.convertJsonToMetaObj(response.getContent());
	}

	/**
	 * Segments are appended in fixed order. For state with vendor "a", type "b", firmware "1" and
	 * params {lang=en}, the path gets "device/descriptors/state", then "/a", "/b" and "/1", and
	 * lang=en is added as a query parameter. Null params add nothing.
	 */
	private MetadataResource getDescriptor(CustomURIBuilder builder, String vendorId, String deviceType, String firmwareVersion, Map<String, String> params) {
		builder.appendToPath("/" + vendorId)
				.appendToPath("/" + deviceType)
				.appendToPath("/" + firmwareVersion);

		if (params != null) {
			params.forEach((key, value) -> builder.addParameter(key, value));
		}
		
		URI uri = builder.build();

		// The full URI is logged at info level on every descriptor request.
		log.info(uri.toString());
		
		MetadataResource results = null;
		try {
			SimpleHttpResponse response = this.httpClient.get(uri);
			results = convertJsonToMetaObj(response.getContent());
			
		} catch (BadStatusException e) {
			// The status failure is logged with the URI and rethrown unchanged.
			log.error("Unable to get metadata for this uri: {}. {}", uri.toString(), e.getMessage());
			throw e;
		} 
		return results;		
	}

	private MetadataResource convertJsonToMetaObj(InputStream responseContent) {

		MetadataResource metadata = null;

		ObjectMapper mapper = new ObjectMapper();
		try {
			metadata = mapper.readValue(responseContent, MetadataResource.class);

		} catch (IOException e) {
			throw new DeviceCloudClientException("Problem parsing json response",e);
		} 
		return metadata;
	}

}

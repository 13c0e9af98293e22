package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.AccountResource;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountWsClient {

	public static final String FM_NAME_GEOLOCATION_ADVANCED = "Geolocation Advanced";

	public static final String FM_NAME_MULTI_RESOURCE = "Multi-Resource";

	public static final String FM_NAME_LEGACY = "Classic Remote Manager";

	public static final String FM_NAME_DEVICE_ADVANCED = "Device Advanced";

	private static Logger log = LoggerFactory.getLogger(AccountWsClient.class);

	private CustomURIBuilderFactory uriBuilderFactory = null;

	private AsyncHttpClient httpClient = null;

	private static final String VERSION_PREFIX = "v";

	public AccountWsClient(AsyncHttpClient http, URI devCloudURI, String version) {
		// The version is prefixed with "v", so version "1" yields a path segment "v1" after
		// "account".
		this.uriBuilderFactory = UriUtils.getWsUri(devCloudURI, "account", VERSION_PREFIX + version);
		this.httpClient = http;
	}
	
	
	public URI getUri() {
		return uriBuilderFactory.newBuilder().build();
	}

	/**
	 * Get the account details for the current user.
	 * 
	 * @return the details of the current account (JSON)
	 * @throws IOException
	 */
	public AccountResource getCurrent() throws IOException {
		// The trailing slash is kept as written; other account paths under current/ omit it.
		URI uri = uriBuilderFactory.newBuilder().appendToPath("current/").build();
		SimpleHttpResponse response = httpClient.get(uri);
		// A new ObjectMapper is built per call; the response body is read to a String before being
		// mapped.
		ObjectMapper mapper = new ObjectMapper();
		// The JSON body is decoded as UTF-8.
		String content = IOUtils.toString(response.getContent(), "UTF-8");
		return mapper.readValue(content, new TypeReference<AccountResource>() {
		});
	}

	/**
	 * Get the billing information for the current user
	 * 
	 * @return the billing information (JSON)
	 * @throws IOException
	 */
	public Map<String, String> getBillingInfo() throws IOException {
		URI uri = uriBuilderFactory.newBuilder().appendToPath("current/billing_info").build();
		SimpleHttpResponse response = httpClient.get(uri);
		ObjectMapper mapper = new ObjectMapper();
		String content = IOUtils.toString(response.getContent(), "UTF-8");
		// Every value must map to a String; other JSON value types may make readValue throw.
		return mapper.readValue(content, new TypeReference<Map<String, String>>() {
		});
	}

	/**
	 * Gets the list of Premium features which indicate if the current account is
	 * entitled to these premium services or not.
	 * 
	 * @return the list of premium features (JSON)
	 * @throws IOException
	 */
	public Map<String, Boolean> getServicesInfo() throws IOException {
		URI uri = uriBuilderFactory.newBuilder().appendToPath("current/services").build();
		SimpleHttpResponse response = httpClient.get(uri);
		ObjectMapper mapper = new ObjectMapper();
		String content = IOUtils.toString(response.getContent(), "UTF-8");
		// Each service name maps to whether the account is entitled to it.
		return mapper.readValue(content, new TypeReference<Map<String, Boolean>>() {
		});
	}

}

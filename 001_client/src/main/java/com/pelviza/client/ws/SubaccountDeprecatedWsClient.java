/*
 * Calls a sub-account web service through one URI builder factory and the HTTP client, both set
 * once in the constructor. The factory is made from the base URI, the resource name "subaccount"
 * and a "v"-prefixed version, and each call starts a fresh builder from it. getInventory pages
 * through accounts using optional cursor, size, query and ordering parameters. create builds a
 * JSON body by hand from escaped fields, posts it, and returns the customer_id found in the reply.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilder;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.AccountResource;
import com.pelviza.client.resource.Page;
import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubaccountDeprecatedWsClient {
	Logger log = LoggerFactory.getLogger(SubaccountDeprecatedWsClient.class);
	private CustomURIBuilderFactory uriBuilderFactory;
	private AsyncHttpClient httpClient;
	/**
	 * Joined to the version string, so version "1" becomes "v1".
	 */
	private static final String VERSION_PREFIX = "v";

	public SubaccountDeprecatedWsClient(AsyncHttpClient http, URI uri, String version) {
		this.uriBuilderFactory = UriUtils.getWsUri(uri, "subaccount", VERSION_PREFIX + version);
		this.httpClient = http;

	}
	
	/**
	 * A null argument leaves its query parameter out, and the cursor is sent under the name
	 * "start". The body is read as UTF-8 and mapped through a TypeReference, so the page items
	 * come back as AccountResource and not as plain maps.
	 */
	public Page<AccountResource> getInventory(String cursor, Integer size, String query, String orderBy) throws IOException {
		CustomURIBuilder uriBuilder = uriBuilderFactory.newBuilder().appendToPath("inventory/");
		if(cursor!=null) {
			uriBuilder.addParameter("start", cursor);
		}
		if(size!=null) {
			uriBuilder.addParameter("size", size.toString());
		}
		if(query!=null) {
			uriBuilder.addParameter("query", query);
		}
		if(orderBy!=null) {
			uriBuilder.addParameter("orderby", orderBy);
		}
		URI uri = uriBuilder.build();
		SimpleHttpResponse response = httpClient.get(uri);
		ObjectMapper mapper = new ObjectMapper();
		String content = IOUtils.toString(response.getContent(), "UTF-8");
		return mapper.readValue(content, new TypeReference<Page<AccountResource>>() {
		});
	}
	
	/**
	 * Create a sub account.
	 * @param username
	 * @param email
	 * @param password
	 * @param company
	 * @return
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	public Integer create (String username, String email, String password, String company, Integer customerId) throws IOException, URISyntaxException {
		// Each value is escaped before formatting, because the template places it between quotes
		// exactly as given.
		String createAccountPayloadFormat = "{\"username\":\"%s\",\"email\":\"%s\",\"company_name\":\"%s\",\"password\":\"%s\"}";
		String requestPayload = String.format(createAccountPayloadFormat, escapeJson(username), escapeJson(email),
				escapeJson(company), escapeJson(password));
		URI createAccountUri = null;
		// Without a customerId the POST goes to the factory's base path with no parameters;
		// otherwise customer_id is added as a query parameter.
		if(customerId == null) {
			createAccountUri = uriBuilderFactory.newBuilder().build();
		} else {
			createAccountUri = uriBuilderFactory.newBuilder().addParameter("customer_id", customerId.toString()).build();
		}
		SimpleHttpResponse response = httpClient.post(createAccountUri, requestPayload);
		int status = response.getStatusCode();
		// Any status from 300 up fails, redirects included: 299 passes, while 300 throws
		// BadStatusException carrying the response entity.
		if(status>=300) {
			throw new BadStatusException("A status of " + status + " was received from the server", 
					status, response.getEntity());
		}
		String responseContent = IOUtils.toString(response.getContent(), "UTF-8");
		ObjectMapper mapper = new ObjectMapper();
		Map<String, Object> subaccount = mapper.readValue(responseContent, new TypeReference<Map<String, Object>>() {});
		// The reply is read as a generic map, and the new id must sit under "customer_id"; if the
		// key is missing, DeviceCloudClientException is thrown.
		Integer customer_id =  (Integer) subaccount.get("customer_id");
		if(customer_id == null) {
			throw new DeviceCloudClientException("Could not extract customer_id from response") ;
		}
		return customer_id;
	}

	// Escapes a value for use inside a JSON string literal; null stays null
	private static String escapeJson(String value) {
		// quoteAsString escapes quotes, backslashes and control characters but adds no surrounding
		// quotes, so a"b becomes a\"b.
		return value == null ? null : new String(JsonStringEncoder.getInstance().quoteAsString(value));
	}
}

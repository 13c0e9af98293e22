/*
 * Lists, reads, creates, updates and deletes sub-accounts under the inventory path of a
 * "subaccounts" web service. The URI builder factory is made from the base URI, that resource name
 * and a "v"-prefixed version, and every request starts a fresh builder from it. create comes in
 * two forms: a typed one that serializes an AccountCreationResource, and a hand-built one that
 * returns only the new customer_id. Most calls treat a status of 300 or more as a
 * BadStatusException; otherwise they map the UTF-8 body using a new ObjectMapper for each call.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilder;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.AccountCreationResource;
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
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubaccountsWsClient {
	Logger log = LoggerFactory.getLogger(SubaccountsWsClient.class);
	private CustomURIBuilderFactory uriBuilderFactory;
	private AsyncHttpClient httpClient;
	private static final String VERSION_PREFIX = "v";

	public SubaccountsWsClient(AsyncHttpClient http, URI uri, String version) {
		this.uriBuilderFactory = UriUtils.getWsUri(uri, "subaccounts", VERSION_PREFIX + version);
		this.httpClient = http;

	}

	/**
	 * Same as the four-argument listing with every filter left out, so the request carries no
	 * query parameters.
	 */
	public Page<AccountResource> getInventory() throws IOException {
		return this.getInventory(null, null, null, null);
	}
	
	/**
	 * Retrieves a list of sub accounts.
	 * @param cursor
	 * @param size
	 * @param query
	 * @param orderBy
	 * @return
	 * @throws IOException
	 */
	public Page<AccountResource> getInventory(String cursor, Integer size, String query, String orderBy) throws IOException {
		// Null arguments are left out of the query string; cursor is sent as "start" and orderBy
		// as "orderby".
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
		// The TypeReference keeps the element type, so items are mapped to AccountResource.
		return mapper.readValue(content, new TypeReference<Page<AccountResource>>() {
		});
	}
	
	public AccountCreationResource create(AccountCreationResource subaccount) {
		// This POST targets "inventory" without the trailing slash used by the listing.
		URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory").build();		
		try {
			ObjectMapper mapper = new ObjectMapper();
			// The resource is serialized by Jackson and sent as UTF-8 with an explicit
			// application/json Content-Type header.
			String content = mapper.writeValueAsString(subaccount);
			SimpleHttpResponse response = httpClient.post(uri, new StringEntity(content, "UTF-8"), new BasicHeader("Content-Type","application/json"));
			
			int status = response.getStatusCode();
			if (status >= 300) {
				throw new BadStatusException("A status of " + status + " was received from the server", status,
						response.getEntity());
			}
			String  result = IOUtils.toString(response.getContent(), "UTF-8");
			return mapper.readValue(result, new TypeReference<AccountCreationResource>() {});
		} catch (IOException e) {
			throw new IllegalStateException("Failed to serialize or deserialize", e);
		}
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
	public Integer create (String username, String email, String password, String company, String edition, Integer customerId) throws IOException, URISyntaxException {
		String requestPayload = null;
		// The edition field goes into the body only when an edition is given; otherwise the
		// four-field template is used.
		if(edition != null){
			String createAccountPayloadFormat = "{\"username\":\"%s\",\"email\":\"%s\",\"company_name\":\"%s\",\"password\":\"%s\",\"edition\":\"%s\"}";
			// Each value is escaped before it is placed between the template's quotes.
			requestPayload = String.format(createAccountPayloadFormat, escapeJson(username), escapeJson(email),
					escapeJson(company), escapeJson(password), escapeJson(edition));
		} else {
			String createAccountPayloadFormat = "{\"username\":\"%s\",\"email\":\"%s\",\"company_name\":\"%s\",\"password\":\"%s\"}";
			requestPayload = String.format(createAccountPayloadFormat, escapeJson(username), escapeJson(email),
					escapeJson(company), escapeJson(password));
		}
		
		URI createAccountUri = null;
		// customer_id becomes a query parameter only when one is given; the path is the same
		// either way.
		if(customerId == null) {
			createAccountUri = uriBuilderFactory.newBuilder().
					appendToPath("/inventory").build();
		} else {
			createAccountUri = uriBuilderFactory.newBuilder().
					appendToPath("/inventory").
					addParameter("customer_id", customerId.toString()).build();
		}
		SimpleHttpResponse response = httpClient.post(createAccountUri, requestPayload);
		int status = response.getStatusCode();
		// Statuses of 300 and above, for example 302 or 404, throw BadStatusException with the
		// response entity attached.
		if(status>=300) {
			throw new BadStatusException("A status of " + status + " was received from the server", 
					status, response.getEntity());
		}
		String responseContent = IOUtils.toString(response.getContent(), "UTF-8");
		ObjectMapper mapper = new ObjectMapper();
		Map<String, Object> subaccount = mapper.readValue(responseContent, new TypeReference<Map<String, Object>>() {});
		// The id is read from the "customer_id" key of the parsed reply, and
		// DeviceCloudClientException is thrown if that key is absent.
		Integer customer_id =  (Integer) subaccount.get("customer_id");
		if(customer_id == null) {
			throw new DeviceCloudClientException("Could not extract customer_id from response") ;
		}
		return customer_id;
	}
	
	public AccountResource update(Integer customerId, AccountResource update) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		// The id is added to the path as "inventory/" followed by the number, for example
		// "inventory/42".
		CustomURIBuilder uriBuilder = uriBuilderFactory.newBuilder().appendToPath("inventory/" + customerId);
		String json = mapper.writeValueAsString(update);
		URI uri = uriBuilder.build();
		// The target URI and the full JSON body are logged at info level before the PUT is sent.
		log.info("PUT {} json={}", uri.toString(), json);
		SimpleHttpResponse response = httpClient.put(uri, json);
		//Throw a bad status exception if we get a failed http code 
		if (response.getStatusCode() >= 300) {
			throw new BadStatusException("A status of " + response.getStatusCode() + " was received from the server",
					response.getStatusCode(), response.getEntity());
		}
		String content = IOUtils.toString(response.getContent(), "UTF-8");
		// The server's reply body is mapped into a new AccountResource and returned.
		return mapper.readValue(content, new TypeReference<AccountResource>() {});
	}

	public AccountResource getSubaccount(Integer customerId) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		CustomURIBuilder uriBuilder = uriBuilderFactory.newBuilder().appendToPath("inventory/" + customerId);
		URI uri = uriBuilder.build();
		SimpleHttpResponse response = httpClient.get(uri);
		//Throw a bad status exception if we get a failed http code 
		if (response.getStatusCode() >= 300) {
			throw new BadStatusException("A status of " + response.getStatusCode() + " was received from the server",
					response.getStatusCode(), response.getEntity());
		}
		String content = IOUtils.toString(response.getContent(), "UTF-8");
		// The body is logged at info level only after the status check has passed.
		log.info("GET {} json={}", uri.toString(), content);
		return mapper.readValue(content, new TypeReference<AccountResource>() {});
	}
	
	/**
	 * Delete a subaccount.  This mirrors the same behavior as {@link #delete(int, boolean, boolean)},
	 * except that we are defaulting the skipParentVerify to false.
	 * 
	 * @param id
	 * @param deleteDevices
	 */
	public SimpleHttpResponse delete(int id, boolean deleteDevices) {
		return this.delete(id, deleteDevices, false);
	}
	
	/**
	 * Deletes a subaccount.
	 * @param id
	 * @return
	 */
	public SimpleHttpResponse delete(int id, boolean deleteDevices, boolean skipParentVerify) {
		// Each flag adds its parameter only when true, so delete(5, true, false) requests
		// "inventory/5" with delete_devices=true alone.
		CustomURIBuilder builder = uriBuilderFactory.newBuilder().appendToPath("inventory/" + id);
		if (deleteDevices) {
			builder.addParameter("delete_devices", "true");
		}
		if (skipParentVerify) {
			builder.addParameter("skip_parent_verify", "true");
		}
		SimpleHttpResponse resp = httpClient.delete(builder.build());
		// A status from 300 up throws; on success the raw response is returned with its body
		// unread.
		if (resp.getStatusCode() >= 300 ) { 
			throw new BadStatusException("Delete failed with a status of " + resp.getStatusCode(), resp.getStatusCode(), resp.getEntity());
		}
		return resp;
	}

	// Escapes a value for use inside a JSON string literal; null stays null
	private static String escapeJson(String value) {
		// The payload templates supply the quotes around each escaped value.
		return value == null ? null : new String(JsonStringEncoder.getInstance().quoteAsString(value));
	}
}

/*
 * Wraps the groups web service's inventory endpoint so callers can create, update, delete and
 * query groups. Every request URI starts from one builder factory built from the base URI,
 * "groups" and a versioned segment, and then has "inventory/" appended. The write methods reject
 * any status of 300 or above with a BadStatusException that carries the response entity. The read
 * methods parse the JSON body into a Page<GroupsResource> through convertResponse, and all lookups
 * go through the four-argument getInventory.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilder;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.GroupsResource;
import com.pelviza.client.resource.Page;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a stateless class that communicates directly with the groups
 * web service API.
 */
public class GroupsWsClient {
    Logger log = LoggerFactory.getLogger(GroupsWsClient.class);
    
    private CustomURIBuilderFactory uriBuilderFactory;
    private AsyncHttpClient httpClient;
    
    /**
     * The prefix is joined to the caller's version string, so version "1" becomes the path segment
     * "v1".
     */
    private static final String VERSION_PREFIX = "v";
    
    public GroupsWsClient(AsyncHttpClient httpClient, URI devCloudURI, String version) {
        this.uriBuilderFactory = UriUtils.getWsUri(devCloudURI,
                "groups", VERSION_PREFIX+version);
        this.httpClient = httpClient;
    }
    
    public Page<GroupsResource> create(String groups) throws JsonParseException,JsonMappingException, IOException {
        return create(groups, null);
    }
    
    /**
     * A new Jackson mapper turns the resource into JSON. That JSON is then posted through the
     * string overload, and the server's reply comes back as a page.
     */
    public Page<GroupsResource> create(GroupsResource group) throws IOException {
    	ObjectMapper objectMapper = new ObjectMapper();
    	
    	String rv = objectMapper.writeValueAsString(group);
    	return this.create(rv, null);
    }
    
    /**
     * The raw JSON string is posted unchanged to inventory/, and the body is only read after the
     * status check has passed.
     */
    public Page<GroupsResource> create(String groups, AtomicReference<String> cursor) throws JsonParseException, JsonMappingException, IOException {
    	CustomURIBuilder builder = this.uriBuilderFactory.newBuilder().appendToPath("inventory/");

    	log.debug("POST content: {}", groups);
    	SimpleHttpResponse resp = httpClient.post(builder.build(), groups);
    	
    	int status = resp.getStatusCode();
    	// Redirects count as failures as well, so only 1xx and 2xx replies reach the parser.
    	if (status >= 300) {
    		throw new BadStatusException("A status of " + status + " was received from the server", status, resp.getEntity());
    	}
    	
    	return convertResponse(resp);
    }

    /**
     * The path is appended after "inventory/", so the path "a/b" targets inventory/a/b. Unlike the
     * bulk update, the reply here is read as a single GroupsResource rather than as a page.
     */
    public GroupsResource update(String path, GroupsResource updates)
    		throws IOException {
		ObjectMapper objectMapper = new ObjectMapper();
		String rv = objectMapper.writeValueAsString(updates);

		CustomURIBuilder builder = this.uriBuilderFactory.newBuilder()
				.appendToPath("inventory/"+path);

    	log.debug("PUT content: {}", rv);
    	SimpleHttpResponse resp = httpClient.put(builder.build(), rv);
    	
        int status = resp.getStatusCode();
        if (status >= 300) {
        	throw new BadStatusException("A status of " + status + " was received from the server", status, resp.getEntity());
        }
        
        String content = IOUtils.toString(resp.getContent(), "UTF-8");
        log.info("Response content: {}", content);
        // The same mapper that wrote the request body also reads the reply.
        return objectMapper.readValue(content, GroupsResource.class);
    }
    
    /**
     * This bulk form sends the JSON string to the collection URI itself and parses the reply as a
     * page.
     */
    public Page<GroupsResource> update(String groups) throws JsonParseException, JsonMappingException, IOException {
    	CustomURIBuilder builder = this.uriBuilderFactory.newBuilder().appendToPath("inventory/");

    	log.debug("PUT content: {}", groups);
    	SimpleHttpResponse resp = httpClient.put(builder.build(), groups);
    	
    	int status = resp.getStatusCode();
    	if (status >= 300) {
    		throw new BadStatusException("A status of " + status + " was received from the server", status, resp.getEntity());
    	}
    	
    	return convertResponse(resp);
    }
    
    public void delete(GroupsResource group, Boolean removeSubgroups, Boolean moveDevices) throws JsonParseException, JsonMappingException, IOException {
    	// The group must not be null, because only its path is used to address the delete.
    	delete(group.getPath(), removeSubgroups, moveDevices);
    }
    
    public void delete(String path, Boolean removeSubgroups, Boolean moveDevices) throws JsonParseException, JsonMappingException, IOException {
    	CustomURIBuilder builder = this.uriBuilderFactory.newBuilder().appendToPath("inventory/"+path);

    	// A null flag leaves that query parameter out entirely. Boolean.TRUE is sent as "true".
    	if (removeSubgroups != null) {
    		builder.addParameter("remove_subgroups", removeSubgroups.toString());
    	}
    	
    	if (moveDevices != null) {
    		builder.addParameter("move_devices", moveDevices.toString());
    	}

    	
    	SimpleHttpResponse resp = httpClient.delete(builder.build());

    	int status = resp.getStatusCode();
    	if (status >= 300) {
    		throw new BadStatusException("A status of " + status + " was received from the server", status, resp.getEntity());
    	}
    }
    
    /**
     * Deletes every group it can find, removing subgroups and moving devices each time, until the
     * inventory reports a count of zero or five minutes have passed. A failed delete is counted
     * and logged instead of being rethrown, so that group is tried again on the next pass.
     */
    public void removeAll() {
        int deletedCount = 0;
        int failedCount = 0;
    	// Just try for 5 minutes...
        long maxSeconds = TimeUnit.MINUTES.toSeconds(5);
        
        long startTime = System.currentTimeMillis();
        
        Page<GroupsResource> rv = getInventory();
        // A failed read throws from getInventory rather than yielding a null inventory.
        while ((System.currentTimeMillis() < startTime + TimeUnit.SECONDS.toMillis(maxSeconds)) && rv.getCount() > 0) {
            for (GroupsResource g : rv.getItems()) {
                try {
                    delete(g, true, true);
                    deletedCount++;
                } catch (Exception e) {
                    failedCount++;
                }
            }
            
            // The inventory is read again after each pass so the loop condition sees what remains.
            rv = getInventory();
        }
        
        log.info("Deleted {} groups, failed to delete {} groups", deletedCount, failedCount);
    }
    
    /**
     * Converts a HTTP response to a Page<GroupsResource>
     * 
     * @param resp The response to convert
     * @return A Page<GroupsResource>
     * @throws JsonParseException Unless the response could be correctly parsed
     * @throws JsonMappingException Unless the response could be correctly parsed
     * @throws IOException Unless the stream could be accessed / read
     */
    public Page<GroupsResource> convertResponse(SimpleHttpResponse resp) throws JsonParseException, JsonMappingException, IOException {
    	// The body is read as UTF-8 and logged before it is mapped. The anonymous TypeReference
    	// keeps the generic type, so the items are built as GroupsResource and not as maps.
    	ObjectMapper objectMapper = new ObjectMapper();
        
        String content = IOUtils.toString(resp.getContent(), "UTF-8");
        log.info("Response content: {}", content);
        return objectMapper.readValue(content, new TypeReference<Page<GroupsResource>>(){});
    }
    
    public GroupsResource getGroup(String path) {
        // The path is wrapped in single quotes to form the query, so "/x" becomes path='/x'.
        return getFirst("path='"+path+"'");
    }
    
    public Page<GroupsResource> getGroupsByCstId(int i) {
    	// The customer id becomes a query expression, for example customer_id=5.
    	return getInventory("customer_id="+i);
    }

    /**
     * Only the first item of the first page is returned, and null is returned when the count is 0.
     */
    public GroupsResource getFirst(String query) {
        Page<GroupsResource> rv = getInventory(null, null, query, null);
        if (rv.getCount() == 0) {
            return null;
        }
        return rv.getItems().get(0);
    }

    public Page<GroupsResource> getInventory() {
        return getInventory(null, null, null, null);
    }

    public Page<GroupsResource> getInventory(String query) {
        return getInventory(null, null, query, null);
    }

    /**
     * Each non-null argument adds one query parameter, so getInventory() sends a bare inventory/
     * request. The size is sent as a decimal string.
     */
    public Page<GroupsResource> getInventory(String cursor, Integer size, String q, String orderby) {
    	CustomURIBuilder builder = this.uriBuilderFactory.newBuilder().appendToPath("inventory/");
    	if (cursor != null) {
    		builder.addParameter("cursor", cursor);
    	}
    	if (size != null) {
    		builder.addParameter("size", size.toString());
    	}
    	if (q != null) {
    		builder.addParameter("query", q);
    	}
    	if (orderby != null) {
    		builder.addParameter("orderby", orderby);
    	}

        URI uri = builder.build();
        SimpleHttpResponse resp = httpClient.get(uri);

        // Any parse or read failure is raised as an unchecked exception, so callers never get a
        // null page.
        try {
        	return convertResponse(resp);
        }
        catch (Exception e) {
        	// The wrapped message includes both the request URI and the status code, which makes
        	// the failure easier to trace.
        	throw new DeviceCloudClientException("Failed to read inventory from " + uri + " (status " + resp.getStatusCode() + ")", e);
        }
    }
}

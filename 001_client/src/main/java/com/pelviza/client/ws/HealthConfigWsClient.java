package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilder;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.HealthConfigsResource;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.jackson.HealthConfigsPageMixIn;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Basic API's for dealing directly with the HealthConfig web service APIs.
 */
public class HealthConfigWsClient {
    private static Logger log = LoggerFactory.getLogger(HealthConfigWsClient.class);
    
    private CustomURIBuilderFactory uriBuilderFactory = null;
    private AsyncHttpClient httpClient = null;
    
    private static final String VERSION_PREFIX = "v";
    
    public HealthConfigWsClient(AsyncHttpClient httpClient, URI devCloudURI, String version) {
        // The version gets a "v" prefix, so "1" addresses health_configs under v1.
        this.uriBuilderFactory = UriUtils.getWsUri(devCloudURI,
                "health_configs", VERSION_PREFIX+version);
        this.httpClient = httpClient;
    }
    
    /**
     * Gets an inventory of Health Configs
     * 
     * @return A Page<HealthConfigsResource> object
     * @throws BadStatusException
     */
    public Page<HealthConfigsResource> getInventory() {
        Page<HealthConfigsResource> results = null;
        
        CustomURIBuilder customURIBuilder = this.uriBuilderFactory.newBuilder().appendToPath("inventory/");
        URI uri = customURIBuilder.build();
        
        try {
            SimpleHttpResponse result = this.httpClient.get(uri);
            // The body is parsed with the mixin mapper so pages of health configs deserialize
            // correctly.
            results = convertInventoryToPage(result.getContent());
        }
        catch (BadStatusException bse) {
            // rethrow so that caller can handle it
            log.error("Unable to get Inventory for this uri: {}. {}", uri.toString(), bse.getMessage());
            // Rethrown after logging so the caller still sees the status; IOException is wrapped
            // unchecked, so this method declares no checked exceptions.
            throw bse;
        }
        catch (IOException e) {
            // rethrow so that caller can handle it
            throw new RuntimeException(e);
        }
        
        return results;
    }
    
    /**
     * Gets a specific health config matching this id. Health Config's ids are
     * found in their refs object. Example:
     * GoodHealth: "refs": {
		            "label": "GoodHealth",
		            "type": "health_config",
		            "rel": "health_config",
		            "id": "13383"
		        }

     * @param healthConfigId
     * @return HealthConfigResource object - See Health Config for examples on json format
     */
    public HealthConfigsResource getHealthConfig(String healthConfigId) {
        // The ID becomes a path segment after inventory/.
        CustomURIBuilder customURIBuilder = this.uriBuilderFactory.newBuilder().appendToPath("inventory/").appendToPath(healthConfigId);
        URI uri = customURIBuilder.build();
        
        try {
            SimpleHttpResponse resp = this.httpClient.get(uri);
            
            String s = IOUtils.toString(resp.getContent(), "UTF-8");
            ObjectMapper mapper = getHealthConfigMapper();
            
            try {
                HealthConfigsResource healthConfig = mapper.readValue(s, new TypeReference<HealthConfigsResource>() {});
                return healthConfig;
            } catch (JsonProcessingException jsonEx) {
                // JSON errors become DeviceCloudClientException, unlike other IO errors, which
                // become RuntimeException.
                throw new DeviceCloudClientException("Problem parsing json response", jsonEx);
            }

        }
        catch (BadStatusException bse) {
            // rethrow so that caller can handle it
            log.error("Unable to get health config for this uri: {}. {}", uri.toString(), bse.getMessage());
            throw bse;
        }
        catch (IOException e) {
            // rethrow so that caller can handle it
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Allows a user to update a health config resource (given their ID)
     * 
     * @param id
     * @param json
     * @return HealthConfigsResource
     */
    public HealthConfigsResource updateHealthConfig(String id, String json) {
        
        log.info("importing health profile: {} {}", id, json);
        
        CustomURIBuilder customURIBuilder = this.uriBuilderFactory.newBuilder().appendToPath("inventory/").appendToPath(id);
        URI uri = customURIBuilder.build();
        
            try {
            // This entity is built but unused; the raw json string is what the PUT sends, though
            // its constructor can still throw.
            StringEntity requestBody = new StringEntity(json);
            
            // No status is checked here; a failure surfaces only as BadStatusException from the
            // client or as a parse error.
            SimpleHttpResponse postResp = this.httpClient.put(uri, json);
            String s = IOUtils.toString(postResp.getContent(), "UTF-8");
            ObjectMapper mapper = getHealthConfigMapper();
            HealthConfigsResource resource = mapper.readValue(s, HealthConfigsResource.class);
            
            return resource;
        }
        catch (BadStatusException bse) {
            log.error("Unable to parse health config for this uri: {}. {}", uri.toString(), bse.getMessage());
            throw bse;
        }
        catch (IOException e) {
            // rethrow so that caller can handle it
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Delete the health config with the given id for all customers.
     * 
     * @param id
     * @return Number of health configs deleted. Should be 0 or 1.
     * @throws BadStatusException
     */
    public int deleteHealthConfig(String id) {
        // A null customer ID leaves customer_id out, which the javadoc describes as deleting for
        // all customers.
        return deleteHealthConfig(id, null);
    }
    
    /**
     * Delete the health config with the given id, optionally providing a customer id
     * whose health configs should be deleted.
     * 
     * @param id
     * @param customerId
     * @return Number of health configs deleted. Should be 0 or 1.
     * @throws BadStatusException
     */
    public int deleteHealthConfig(String id, Integer customerId) {
        
        log.info("Deleting health config: {}", id);
        
        CustomURIBuilder customURIBuilder = this.uriBuilderFactory.newBuilder().appendToPath("inventory/").appendToPath(id);
        if (customerId != null) {
            // Only added when given, so a null customer ID sends no filter.
            customURIBuilder.addParameter("customer_id", customerId.toString());
        }
        URI uri = customURIBuilder.build();
        
        try {
            SimpleHttpResponse resp = this.httpClient.delete(uri);
            
            // Only 204 counts as success; any other code, 200 included, is reported as status 500
            // whatever the server sent.
            if (resp.getStatusCode() != 204) {
                throw new BadStatusException("Expected Http status of 204, but got " +  resp.getStatusCode(), 500, resp.getEntity());
            }
            
            // we need to read back the deleted-count.
            HttpResponse rsp = resp.getHttpResponse();
            Header del = rsp.getFirstHeader("Deleted-Count");
            if (del != null) {
                // The count comes from the Deleted-Count header; a non-numeric value throws
                // NumberFormatException, which the catch below does not intercept.
                return Integer.parseInt(del.getValue());
            }
            else {
                // A 204 without the header is still treated as failure, since the count cannot be
                // known.
                throw new BadStatusException("Couldn't find Deleted-Count header", 500, resp.getEntity());
            }

        }
        catch (BadStatusException bse) {
            log.warn("BadStatusException: for delete uri: {}. {}", uri.toString(), bse.getMessage());
            throw bse;
        }
    }
    
    /**
     * Import the given healthconfig. Same as {@link #updateHealthConfig(String, String)}
     * except that this operation uses the import endpoint.
     * 
     * @param id The json must contain the "id" key whose value is the HealthConfig's id
     * @param json The JSON representation of the health config.
     * @return The imported health config
     */
    public HealthConfigsResource importHealthConfig(String id, String json) {
        return importHealthConfig(id, json, null);
    }
    
    /**
     * Import the given healthconfig, optionally providing a customer_id for health configs
     * used by multiple customers.
     * 
     * @param id The json must contain the "id" key whose value is the HealthConfig's id
     * @param json The JSON representation of the health config.
     * @param customerId The customer id of the other HealthConfig that the refs to. 
     *                   Can be null for parent healthconfigs
     * @return The imported health config
     */
    public HealthConfigsResource importHealthConfig(String id, String json, Integer customerId) {
        
        // if the StringEntity could be passed directly to addContent of the request,
        // I think this would be simplified.
        log.info("importing health profile: {} {}", id, json);
        
        // Same PUT flow as update but on the import path, so both must stay in step when changed.
        CustomURIBuilder customURIBuilder = this.uriBuilderFactory.newBuilder().appendToPath("import/").appendToPath(id);
        if (customerId != null) {
            customURIBuilder.addParameter("customer_id", customerId.toString());
        }
        URI uri = customURIBuilder.build();
        
        try {
            // Built but unused; the json string itself is sent.
            StringEntity requestBody = new StringEntity(json);
            
            SimpleHttpResponse postResp = this.httpClient.put(uri, json);
            String s = IOUtils.toString(postResp.getContent(), "UTF-8");
            ObjectMapper mapper = getHealthConfigMapper();
            HealthConfigsResource resource = mapper.readValue(s, HealthConfigsResource.class);
            
            return resource;
        }
        catch (BadStatusException bse) {
            log.error("Unable to parse health config for this uri: {}. {}", uri.toString(), bse.getMessage());
            throw bse;
        }
        catch (IOException e) {
            // rethrow so that caller can handle it
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Reads the whole stream into a string first so parsing works on the full body.
     */
    private Page<HealthConfigsResource> convertInventoryToPage(InputStream responseContent) throws IOException {
        
        String s = IOUtils.toString(responseContent, "UTF-8");
        return convertInventoryToPage(s);
    }
    
    private Page<HealthConfigsResource> convertInventoryToPage(String s) throws IOException {
        
        ObjectMapper mapper = getHealthConfigMapper();
        
        try {
            Page<HealthConfigsResource> page = mapper.readValue(s, new TypeReference<Page<HealthConfigsResource>>() {});
            return page;
        } catch (JsonProcessingException jsonEx) {
            throw new DeviceCloudClientException("Problem parsing json response", jsonEx);
        }
    }

    private ObjectMapper getHealthConfigMapper() {
        ObjectMapper mapper = new ObjectMapper();
        // A new mapper per call with the Page mixin, so mapper settings never leak between
        // requests; a plain ObjectMapper would not read health config pages the same way.
        mapper.addMixIn(Page.class, HealthConfigsPageMixIn.class);
        return mapper;
    }
}

/*
 * Wraps the jobs web service. Each public call builds a URI from a factory rooted at the versioned
 * "jobs" service and sends it through the shared AsyncHttpClient. Job reads and cancels turn the
 * JSON body into JobsResource or Page<JobsResource>. Job lookups and cancels live under
 * "inventory/" and bulk exports under "bulk". Typed reads log and rethrow BadStatusException, wrap
 * stream IOException in RuntimeException, and report JSON failures as DeviceCloudClientException,
 * while calls returning HttpResponse or SimpleHttpResponse hand back the unparsed response.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilder;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.JobsResource;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.jackson.JobsPageMixin;
import com.pelviza.client.resource.jackson.JobsResourceMixin;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobsWsClient {

	private static Logger log = LoggerFactory.getLogger(JobsWsClient.class);
	
	/**
	 * Set once in the constructor; every URI in this class is built from it.
	 */
	private CustomURIBuilderFactory uriBuilderFactory;
	private AsyncHttpClient httpClient;

	private static final String VERSION_PREFIX = "v";

	public JobsWsClient(AsyncHttpClient http, URI devCloudURI, String version) {
		
		// The version is prefixed with "v", so version "1" passes "v1" to UriUtils.getWsUri.
		this.uriBuilderFactory = UriUtils.getWsUri(devCloudURI, "jobs", VERSION_PREFIX + version);
		this.httpClient = http;
	}

	public CustomURIBuilderFactory getUriBuilderFactory() { return this.uriBuilderFactory; }
	
	/**
	 * Builds an "inventory/" URI with one query parameter, in the form getJobs(URI) accepts;
	 * nothing is sent here.
	 */
	public URI getCustomURI(String parm, String value){
        
		CustomURIBuilderFactory uriBuilderFactory = getUriBuilderFactory();
		CustomURIBuilder customURIBuilder = uriBuilderFactory.newBuilder()
				.appendToPath("inventory/");	
			customURIBuilder.addParameter(parm, value);
			return customURIBuilder.build();
    }
	
	/**
	 * Same as getCustomURI but under "inventory/cancel", the form cancelJobs(URI) posts to.
	 */
	public URI getCustomCancelURI(String parm, String value){
        
		CustomURIBuilderFactory uriBuilderFactory = getUriBuilderFactory();
		CustomURIBuilder customURIBuilder = uriBuilderFactory.newBuilder()
				.appendToPath("inventory/cancel");	
			customURIBuilder.addParameter(parm, value);
			return customURIBuilder.build();
    }
	
	public Page<JobsResource> getJobs() {		
		return getInventory(getURI());		
	}
	
	public Page<JobsResource> getJobs(URI uri) {		
		return getInventory(uri);		
	}
	
	public JobsResource getJob(Long jobId) {		
		return getJobFromInventory(getURI(jobId));		
	}
	
	public JobsResource cancelJob(Long jobId) {		
		return updateJob(cancelURI(jobId));		
	}
	
	/**
	 * Posts an empty body and returns the raw response; a BadStatusException is logged with the
	 * URI and rethrown, so callers still see the failure.
	 */
	public HttpResponse cancelJobs(URI customURI) {
		HttpResponse response = null;
		
		try {
			response = httpClient.post(customURI, "").getHttpResponse();
		} catch (BadStatusException e) {
			log.error("Unable to cancel jobs for this uri: {}. {}", customURI.toString(), e.getMessage());
			throw e;
		} 
		return response;
	}
	
	/**
	 * Unlike deleteJobs, this does not catch BadStatusException, so a failure propagates with no
	 * log line. For example, jobId 42 targets the path "inventory/42".
	 */
	public HttpResponse deleteJob(Long jobId) {		
		return httpClient.delete(uriBuilderFactory.newBuilder()
				.appendToPath("inventory/" + jobId).build()).getHttpResponse();
	}
	
	public HttpResponse deleteJobs(URI customURI) {		
		HttpResponse response = null;
		try {
			response = httpClient.delete(customURI).getHttpResponse();
		} catch (BadStatusException e) {
			log.error("Unable to delete jobs for this uri: {}. {}", customURI.toString(), e.getMessage());
			throw e;
		} 
		return response;	
	}
	
	private URI getURI() {		
		return this.uriBuilderFactory.newBuilder().appendToPath("inventory/")
				.build();		
	}
	
	private URI getURI(Long jobId) {		
		return this.uriBuilderFactory.newBuilder().appendToPath("inventory/" + jobId)
				.build();		
	}
	
	private URI cancelURI(String queryString) {		
		return this.uriBuilderFactory.newBuilder().appendToPath("inventory/cancel/" + queryString)
				.build();		
	}
	
	private URI cancelURI(Long jobId) {		
		return this.uriBuilderFactory.newBuilder().appendToPath("inventory/cancel/" + jobId)
				.build();		
	}
	
		
	/**
	 * Fetches "bulk" with no query or ordering and returns the response unread, leaving the
	 * content stream to the caller.
	 */
	public SimpleHttpResponse bulkGet() {
		URI uri = uriBuilderFactory.newBuilder().appendToPath("bulk")
				.build();
		
		SimpleHttpResponse response = this.httpClient.get(uri);
		return response;
	}
	
	/**
	 * Null arguments are left out of the URI: query "x" with orderBy null adds only query=x, and
	 * both null give the same URI as bulkGet(). The ordering parameter is sent as lower-case
	 * "orderby".
	 */
	public SimpleHttpResponse requestBulkGet(String query, String orderBy) throws IOException {
	
		CustomURIBuilder customURIBuilder = uriBuilderFactory.newBuilder().appendToPath("bulk");
		if (query != null)
			customURIBuilder.addParameter("query",query);
		if (orderBy != null)
			customURIBuilder.addParameter("orderby",orderBy);
		URI uri = customURIBuilder.build();
		
		SimpleHttpResponse response = this.httpClient.get(uri);
		return response;
	}
	
	/**
	 * Reads the whole response body into a string, decoded as UTF-8.
	 */
	public String bulkGet(String query, String orderBy) throws IOException {
	
		SimpleHttpResponse response = requestBulkGet(query, orderBy);
		
		return IOUtils.toString(response.getContent(), "UTF-8");
	}
		
	/**
	 * An IOException while reading the body becomes an unchecked RuntimeException, so callers need
	 * no throws clause, while JSON problems surface as DeviceCloudClientException from the
	 * converter.
	 */
	public Page<JobsResource> getInventory(URI uri) {
		Page<JobsResource> results = null;
		try {
			SimpleHttpResponse response = this.httpClient.get(uri);
			results = convertInventoryJsonToObj(response.getContent());
			
		} catch (BadStatusException e) {
			log.error("Unable to get jobs for this uri: {}. {}", uri.toString(), e.getMessage());
			throw e;
		} catch (IOException e) {
			throw new RuntimeException(e);
		} 
		return results;
	}	
	
	private JobsResource getJobFromInventory(URI uri) {
		JobsResource result = null;
		try {
			SimpleHttpResponse response = this.httpClient.get(uri);
			result = convertJobJsonToObj(response.getContent());
			
		} catch (BadStatusException e) {
			log.error("Unable to get job for this uri: {}. {}", uri.toString(), e.getMessage());
			throw e;
		} catch (IOException e) {
			throw new RuntimeException(e);
		} 
		return result;
	}	
	
	/**
	 * Cancelling is a POST with an empty body to "inventory/cancel/{id}", and the response body is
	 * parsed as the updated job, so a non-JSON reply fails as DeviceCloudClientException.
	 */
	private JobsResource updateJob(URI uri) {
		JobsResource result = null;
		try {
			SimpleHttpResponse response = this.httpClient.post(uri,"");
			result = convertJobJsonToObj(response.getContent());
			
		} catch (BadStatusException e) {
			log.error("Unable update job for this uri: {}. {}", uri.toString(), e.getMessage());
			throw e;
		} catch (IOException e) {
			throw new RuntimeException(e);
		} 
		return result;
	}	

	
	/**
	 * convert json content to list of jobs objects
	 */
	private Page<JobsResource> convertPageJsonToObj(String content) throws IOException {

		Page<JobsResource> page = null;

		// A new mapper is built on each call. The mixins attach Jackson mapping rules to Page and
		// JobsResource without those classes carrying annotations, and JodaModule lets Joda
		// date-time fields be read.
		ObjectMapper mapper = new ObjectMapper();
		try {
			mapper.addMixIn(Page.class, JobsPageMixin.class);
			mapper.addMixIn(JobsResource.class, JobsResourceMixin.class);
			mapper.registerModule(new JodaModule());
			mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
	        mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true);
			// The anonymous TypeReference subclass keeps the generic argument, so items are built
			// as JobsResource rather than plain maps.
			page = mapper.readValue(content, new TypeReference<Page<JobsResource>>() {});

		} catch (JsonParseException e) {
			throw new DeviceCloudClientException("Problem parsing json response",e);
		} catch (JsonMappingException e) {
			throw new DeviceCloudClientException("Problem parsing json response",e);
		} catch (IOException e) {
			throw new DeviceCloudClientException("Problem parsing json response",e);
		} 
		
		return page;
	}
	
	/**
	 * convert json content to job object
	 */
	private JobsResource convertJobJsonToObj(String content) throws IOException {
		JobsResource job = null;

		ObjectMapper mapper = new ObjectMapper();
		try {
			mapper.addMixIn(JobsResource.class, JobsResourceMixin.class);
			mapper.registerModule(new JodaModule());
			mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
	        mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true);
			job = mapper.readValue(content, new TypeReference<JobsResource>() {});
		} catch (JsonParseException e) {
			throw new DeviceCloudClientException("Problem parsing json response",e);
		} catch (JsonMappingException e) {
			throw new DeviceCloudClientException("Problem parsing json response",e);
		} catch (IOException e) {
			throw new DeviceCloudClientException("Problem parsing json response",e);
		} 
		return job;
	}


	/**
	 * Decodes the whole stream into a String as UTF-8 before handing it to the String-based
	 * parser.
	 */
	private Page<JobsResource> convertInventoryJsonToObj(InputStream responseContent) throws IOException {
		String s = IOUtils.toString(responseContent, "UTF-8");
		return convertPageJsonToObj(s);
	}
	
	private JobsResource convertJobJsonToObj(InputStream responseContent) throws IOException {
		String s = IOUtils.toString(responseContent, "UTF-8");
		return convertJobJsonToObj(s);
	}


}

package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilder;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.FilesResource;
import com.pelviza.client.resource.FilesetsResource;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.jackson.FilesResourceMixin;
import com.pelviza.client.resource.jackson.PageMixin;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHeader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FilesWsClient provides an application programmer's interface(API) to the
 * files service
 */
public class FilesWsClient {
	
	/**
	 * Client for the versioned files service; paths are built from a fresh builder per call and
	 * JSON bodies are parsed with Jackson 2 mixins.
	 */
	private static Logger log = LoggerFactory.getLogger(FilesWsClient.class);
	private CustomURIBuilderFactory uriBuilderFactory = null;
	private AsyncHttpClient httpClient = null;
	private static final String VERSION_PREFIX = "v";


	public FilesWsClient(AsyncHttpClient http, URI devCloudURI, String version) {
		this.uriBuilderFactory = UriUtils.getWsUri(devCloudURI, "files", VERSION_PREFIX + version);
		this.httpClient = http;
	}

	/**
	 * Gets a list of file information for all files in the named fileset
	 * @param fileSet the fileset to  get a list of files
	 * @return A List of {FilesResource} objects
	 */
	public Page<FilesResource> getFiles(String fileSet) {
		return getFiles(fileSet, null, null);
	}
	
	/**
	 * Gets a list of file information for all files in the inventory
	 * @return A List of {FilesResource} objects
	 */
	public Page<FilesResource> getFiles() {
		return getFiles(null, null, null);
	}
	
	/**
	 * Gets a list of file information for all filesets in the inventory
	 * 
	 * @return A List of {FilesSetResource} objects
	 */
	public Page<FilesetsResource> getFilesets() {
		return getFilesets(null, null);
	}
	
	/**
	 * Gets a list of file information for all files in the named fileset
	 * <p>The "cursor" lets the user retrieve multiple files in tranches
	 * 
	 * @param fileSet the fileset to  get a list of files
	 * @param cursor the token returned from a previous search or null
	 * @param pageSize the desired number of records returned with each call. Can be null
	 * @return A List of {FilesResource} objects
	 */
	public Page<FilesResource> getFiles(String fileSet,   String cursor, Integer pageSize) {
		URI uri;
		// Segments here are appended with leading slashes while other methods use none; the
		// builder's appendToPath decides how separators join.
		CustomURIBuilder builder = uriBuilderFactory.newBuilder().appendToPath("/inventory");
		if ( fileSet != null)
			builder.appendToPath("/" + fileSet);
		
		if ( cursor != null)
			builder.addParameter("cursor", cursor);

		// "size" and "cursor" are added only when non-null; the cursor from a previous page
		// carries the position into the next request.
		if ( pageSize != null)
			builder.addParameter("size", pageSize.toString());

		uri = builder.build();
		return getInventory(uri);
	}
	
	/**
	 * Gets a bulk list of files as a String with one file per line with commas separating values
	 * 
	 * @return A List of {FilesResource} objects as a String
	 */
	public String getFilesBulk(){
		return getFilesBulk(null);
	}
	
	/**
	 * Gets a bulk list of files as a String with one file per line with commas separating values
	 * 
	 * @param fileset the fileset to list, or null
	 * @return A List of {FilesResource} objects as a String
	 */
	public String getFilesBulk(String fileset){
		log.info("getFilesBulk: fileset {}",fileset);
		final CustomURIBuilder builder = uriBuilderFactory.newBuilder().appendToPath("bulk");
		if ( fileset != null)
			builder.appendToPath("/" + fileset);
		
		final URI uri = builder.build();
		try {
			final SimpleHttpResponse response = this.httpClient.get(uri);
			// This throws only for 2xx codes other than 200, such as 206; codes of 300 or more
			// pass this check and their body is read and returned.
			if ( response.getStatusCode() < 300 && response.getStatusCode() != 200) {
				throw new BadStatusException("Likely more than 20000 files. We didn't read all of the CSV content, this test doesn't handle that.", response.getStatusCode(),response.getEntity());
			}
			// The body is logged at info level in full, which can be large for bulk listings.
			String s = IOUtils.toString(response.getContent(), "UTF-8");
			log.info(s);
			return s;
		} catch (BadStatusException e ) {
			log.error("Unable to get files for this uri: {}. {}",uri.toString(),e.getMessage());
			throw e;
		} catch (IOException e) {
			// Read failures become unchecked so the public signature stays free of throws clauses.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Gets a list of file information for all filesets in the inventory
	 * 
	 * @param cursor the token returned from a previous search or null
	 * @param pageSize the desired number of records returned with each call. Can be null
	 * @return A List of {FilesSetResource} objects
	 */
	public Page<FilesetsResource> getFilesets(String cursor, Integer pageSize) {
		URI uri;
		CustomURIBuilder builder = uriBuilderFactory.newBuilder().appendToPath("sets/inventory");
		if ( cursor != null)
			builder.addParameter("cursor", cursor);

		if ( pageSize != null)
			builder.addParameter("size", pageSize.toString());

		uri = builder.build();
		
		return getSetsInventory(uri);
	}

	/**
	 * Gets a bulk list of fileSets returned as one file set per line, with commas separating values
	 * @return A List of {FilesetsResource} objects as a String
	 */
	public String getFilesetsBulk(){
		final CustomURIBuilder builder = uriBuilderFactory.newBuilder().appendToPath("sets/bulk");
		final URI uri = builder.build();
		try {
			final SimpleHttpResponse response = this.httpClient.get(uri);
			// Same status rule as the files bulk call: only non-200 codes below 300 raise
			// BadStatusException.
			if ( response.getStatusCode() < 300 && response.getStatusCode() != 200) {
				throw new BadStatusException("Likely more than 20000 files. We didn't read all of the CSV content, this test doesn't handle that.", response.getStatusCode(),response.getEntity());
			}
			final String s = IOUtils.toString(response.getContent(), "UTF-8");
			return s;
		} catch (BadStatusException e ) {
			log.error("Unable to get filesets for this uri: {}. {}",uri.toString(),e.getMessage());
			throw e;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Gets file information for the named file (fileset + "/" + filename)
     * <p/>
     * The first part of the filename must be the name of the fileset
	 * <p>GET files/inventory/{fileSet}/{fileName}
	 * 
	 * @param fileNameWithSet A string containing the fileset and filename separated by a slash
	 * @return A {FilesResource} object 
	 */
	public FilesResource getFileByName(String fileNameWithSet) {
	    // separate the fileset from the name; the fileset is everything
	    // before the first slash, which must not be missing or leading
	    int slash = fileNameWithSet.indexOf('/');
	    // A missing or leading slash leaves no fileset name, e.g. "set/a.txt" splits into "set"
	    // and "a.txt", while "/a.txt" is rejected.
	    if ( slash < 0 || slash == 0)
	        throw new IllegalArgumentException("First component of filename must be the fileset name");
	    String fileSet = fileNameWithSet.substring(0,slash);
	    // Only the first slash splits, so "set/d/a.txt" gives fileset "set" and file name
	    // "d/a.txt".
	    String fileName = fileNameWithSet.substring(slash + 1);
	    
	    return getFileByName(fileSet,fileName);
	}
	
	/**
	 * Gets file information for the named file
	 * <p >GET files/inventory/{fileSet}/{fileName}	
	 * @param fileSet A string containing a fileset (same as folder) 
	 * @param fileName A string containing a filename
	 * @return A {FilesResource} object 
	 */
	public FilesResource getFileByName(String fileSet,String fileName) {
		URI uri;
		// Fileset and name are joined into the path unencoded; how reserved characters are handled
		// depends on the builder.
		uri = uriBuilderFactory.newBuilder().appendToPath("inventory/" + fileSet + "/" 
		        + fileName).build();
		return getFileFromInventory(uri);
	}
	
	/**
	 * Creates a file in the Files cloud
	 * <p>
	 * Produces
	 * <p>
	 * POST files/inventory/{fileSet}/{fileName}
	 * 
	 * @param fileSet
	 *            Name of the fileset to store the file in
	 * @param fileName
	 *            Name of the file to store
	 * @param in
	 *            The input stream
	 * @param contentType
	 *            A content type like "text/plain"
	 * @return The created file's {FilesResource} as returned by the server
	 */
	public FilesResource create(String fileSet, String fileName,
			InputStream in, ContentType contentType) {
	    URI uri;
        uri = uriBuilderFactory.newBuilder().appendToPath("inventory/" + fileSet + "/" 
                + fileName).build();

		// The Content-Type header is set explicitly from the given type as well as through the
		// entity.
		BasicHeader header = new BasicHeader("Content-Type",contentType.getMimeType());
		// The entity has unknown length, so the stream is read to its end while sending; the
		// caller still owns and closes it.
		HttpEntity content = new InputStreamEntity(in,contentType);
		final SimpleHttpResponse response = this.httpClient.post(uri, content,header);
		final int status = response.getStatusCode();
		// Any status of 300 or more fails before the body is parsed as a file record.
		if (status >= 300) // something went wrong
			throw new BadStatusException("A status of " + status
					+ " was received from the server", status, response
					.getEntity());
		try {
			String s = IOUtils.toString(response.getContent(), "UTF-8");
			return convertFileJsonToObj(s);
		} catch (IOException e) {
			throw new IllegalStateException(
					"Failed to serialize or deserialize", e);
		}
	}

	/**
	 * Copies a fileset to a name
	 * <p>The destination name is passed in the URI path:
	 * <p>POST files/copy/{fileSet}
	 * <p>The source fileset is passed as the "source_fileset" query parameter.
	 * @param sourceFileSet the fileset to copy from
	 * @param fileSet the destination fileset
	 */
	public void copy(String sourceFileSet, String fileSet) {
		URI uri;
		CustomURIBuilder builder = uriBuilderFactory.newBuilder().appendToPath( "copy/" + fileSet);
		builder.addParameter("source_fileset", sourceFileSet);
		uri = builder.build();
	    // The source is named only by the query parameter, so an empty body is posted.
	    final SimpleHttpResponse response = this.httpClient.post(uri,"");
	    final int status = response.getStatusCode();
		if (status >= 300) // something went wrong
			throw new BadStatusException("A status of " + status
					+ " was received from the server", status, response
					.getEntity());
	}
	
	/**
	 * Deletes the named file set including all of the files in the file set
	 * DELETE  https://hostname:port/ws/v<version>/files/sets/inventory/{fileSet}
	 * @param fileSet The name of the fileset to delete
	 * @return The HttpResponse from the delete call
	 */
	public SimpleHttpResponse delete(String fileSet) {
		SimpleHttpResponse resp;
		// Deleting a fileset also removes every file in it.
		resp = this.httpClient.delete( uriBuilderFactory.newBuilder().appendToPath("sets/inventory/" + fileSet).build());
		// Failures raise BadStatusException carrying the status and entity; a returned response
		// always has a status below 300.
		if ( resp.getStatusCode() >= 300) {
			throw new BadStatusException("Delete failed with a status of " + resp.getStatusCode(), resp.getStatusCode(),resp.getEntity());
		}
		return resp;
	}
	
	/**
	 * Deletes a file from the named fileset
	 * <p>
	 * DELETE https://hostname:port/ws/v<version>/files/inventory/{fileSet}/{fileName}
	 * 
	 * @param fileSet
	 * @param fileName
	 * @return The HttpResponse from the delete call
	 */
	public SimpleHttpResponse delete(String fileSet, String fileName) {
		// The file delete targets inventory/{fileSet}/{fileName}, while the fileset delete uses
		// sets/inventory.
		SimpleHttpResponse resp = this.httpClient.delete(uriBuilderFactory.newBuilder().appendToPath("inventory/" + fileSet + "/" + fileName).build());
		if ( resp.getStatusCode() >= 300) {
			throw new BadStatusException("Delete failed with a status of " + resp.getStatusCode(), resp.getStatusCode(),resp.getEntity());
		}
		return resp;
	}
	/*
	 *Core methods
	 *Convert JSON to Objects
	 */
	/**
	 * This is the Core inventory method
	 * The method must be supplied with the uri, which determins which level do operate on
	 * 
	 * @param uri has the full base uri for the operation including the parameters
	 * @return A list of files
	 */
	private Page<FilesResource> getInventory(URI uri) {
		// connects to specific level
		Page<FilesResource> results = null;
		SimpleHttpResponse response;
		try {
			// BadStatusException is caught only to log the URI and message before rethrowing it
			// unchanged.
			response = this.httpClient.get(uri);
			results  =  convertPageJsonToObj(response.getContent());
			return results;
		} catch (BadStatusException e ) {
			log.error("Unable to get files for this uri: {}. {}",uri.toString(),e.getMessage());
			throw e;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	  /**
	 * @param uri has the full base uri for the operation including the parameters
	 * @return A list of filesets
	 */
    private Page<FilesetsResource> getSetsInventory(URI uri) {
	    // connects to specific level
	    Page<FilesetsResource> results = null;
	    SimpleHttpResponse response;
	    try {
	        response = this.httpClient.get(uri);
	        results  =  convertSetsPageJsonToObj(response.getContent());
	        return results;
	    } catch (BadStatusException e ) {
	        log.error("Unable to get files for this uri: {}. {}",uri.toString(),e.getMessage());
	        throw e;
	    } catch (IOException e) {
	        throw new RuntimeException(e);
	    }
	}

    /**
     * This is the Core retrieve file data method
     * The method must be supplied with the uri, which determins which level do operate on
     * 
     * @param uri has the full base uri for the operation including the parameters
     * @return A single file record
     */
    private FilesResource getFileFromInventory(URI uri) {
        // connects to specific level
        FilesResource result = null;
        SimpleHttpResponse response;
        try {
            response = this.httpClient.get(uri);
            result  =  convertFileJsonToObj(response.getContent());
            return result;
        } catch (BadStatusException e ) {
            log.error("Unable to get files for this uri: {}. {}",uri.toString(),e.getMessage());
            throw e;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
	/**
	 * @param content
	 *            The complete repsonse body
	 * @return A list of file records
	 * @throws IOException
	 */
	private Page<FilesResource> convertPageJsonToObj(final  String content) throws IOException {
		Page<FilesResource> page = null;
		// The full JSON body is logged at info level on every parse.
		log.info("convertPageJsonToObj: {}",content);
		ObjectMapper mapper = new ObjectMapper();
		try {
			// A fresh mapper is made for each call, with the page mixin registered before reading
			// so it applies to this parse.
			mapper.addMixIn(Page.class, PageMixin.class);
			// QUOTE_FIELD_NAMES is a generator feature, so it affects only writing and not this
			// read.
			mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true);
			page = mapper.readValue(content,	new TypeReference<Page<FilesResource>>() {
					});

		} catch (IOException e) {
			// Every parse failure becomes DeviceCloudClientException, so the declared IOException
			// is thrown only by the InputStream overloads.
			throw new DeviceCloudClientException("Problem parsing json response", e);
		}

		return page;
	}

	/**
	 * @param content
	 *            The complete repsonse body
	 * @return A single file record
	 * @throws IOException
	 */
	private FilesResource convertFileJsonToObj(final String content) throws IOException {
		FilesResource user = null;
		log.info("convertFileJsonToObj: {}",content);
		ObjectMapper mapper = new ObjectMapper();
		try {
			// The file mixin is registered on FilesResource itself, since this reads a single
			// record rather than a page.
			mapper.addMixIn(FilesResource.class, FilesResourceMixin.class);
			mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true);
			user = mapper.readValue(content, new TypeReference<FilesResource>() {
				});

		} catch (IOException e) {
			throw new DeviceCloudClientException("Problem parsing json response", e);
		}

		return user;
	}

	private Page<FilesResource> convertPageJsonToObj(final InputStream responseContent) throws IOException {
		// The whole stream is read into one String before parsing so the same text can be logged.
		String s = IOUtils.toString(responseContent, "UTF-8");
		return convertPageJsonToObj(s);
	}
	private FilesResource convertFileJsonToObj(final InputStream responseContent) throws IOException {
		  String s = IOUtils.toString(responseContent, "UTF-8");
        return convertFileJsonToObj(s);
	}
	
	private Page<FilesetsResource> convertSetsPageJsonToObj(final InputStream responseContent) throws IOException {
		String s = IOUtils.toString(responseContent, "UTF-8");
	    return convertSetsPageJsonToObj(s);
	}
	
	/**
	 * @param content
	 *            The complete repsonse body
	 * @return A list of fileset records
	 * @throws IOException
	 */
	private Page<FilesetsResource> convertSetsPageJsonToObj(final  String content) throws IOException {
		Page<FilesetsResource> page = null;
		log.info("convertSetsPageJsonToObj: {}",content);
		ObjectMapper mapper = new ObjectMapper();
		try {
			// Fileset pages reuse the same page mixin as file pages, only the element type
			// differs.
			mapper.addMixIn(Page.class, PageMixin.class);
			mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, true);
			page = mapper.readValue(content,
					new TypeReference<Page<FilesetsResource>>() {
					});

		} catch (IOException e) {
			throw new DeviceCloudClientException("Problem parsing json response", e);
		}

		return page;
	}

}

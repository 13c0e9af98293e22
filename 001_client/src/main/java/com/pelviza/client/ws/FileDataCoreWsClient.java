package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.ResourceType;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.FileDataCoreResource;
import com.pelviza.client.response.GetResponse;
import com.pelviza.client.response.ResultSet;

import java.net.URI;

/**
 * A Java wrapper class for the FileDataCore Web Services.
 */
public class FileDataCoreWsClient {

	/**
	 * Client for the FileDataCore web service; listing is delegated to an offset-paged generic
	 * client scoped to this resource.
	 */
	private static final String RESOURCE_NAME = "FileDataCore";
	
	private final AsyncHttpClient http;
	// the "base" scope for this web services call
	private final CustomURIBuilderFactory uriBuilderFac;
	
	private final GenericOffsetWsClient<FileDataCoreResource, FileDataCoreResource.FileDataID> wsClient;
	
	
	public FileDataCoreWsClient(AsyncHttpClient http, URI devCloudURI) {
		this.http = http;
		this.uriBuilderFac = UriUtils.getWsUriBuilderFactory(devCloudURI, RESOURCE_NAME);
		wsClient = new GenericOffsetWsClient<FileDataCoreResource, FileDataCoreResource.FileDataID>
				(ResourceType.FILE_DATA_CORE, http, uriBuilderFac);
	}
	
	/**
	 * Gets the {@link FileDataCoreResource} object for a user's file.
	 * 
	 * @param fqPath  the absolute path for the user's file of the form "~/filename" or "~/pathname/filename"
	 * 
	 * @return    the FileDataCoreResource object
	 */
	public FileDataCoreResource getUserFile(String fqPath) {
		
		// A leading "~/" is stripped, then the text after the last slash is the name and anything
		// before it is the path.
		FileDataCoreResource resource = null;
		
		String path = "";
		String name = null;
		if (fqPath.startsWith("~/")) {
			fqPath = fqPath.substring(2);
		}
		// Examples: "a.txt" gives path "" and name "a.txt"; "/a.txt" gives path "" and name
		// "a.txt"; "d/e/a.txt" gives path "d/e" and name "a.txt".
		int slash = fqPath.lastIndexOf("/");
		if (slash < 0) {
			name = fqPath;
		}
		else if (slash == 0) {
			name = fqPath.substring(1);
		}
		else {
			path = fqPath.substring(0,slash);
			name = fqPath.substring(slash+1);
		}
		FileDataCoreResource.FileDataID id = new FileDataCoreResource.FileDataID(path,name);
		// Only the first page is fetched and its first entry returned; an empty result makes
		// get(0) throw IndexOutOfBoundsException.
		ResultSet<FileDataCoreResource> rs = wsClient.getList(id);
		GetResponse<FileDataCoreResource> page = rs.getNextPage();
		resource = page.getResources().get(0);
				
		return resource;
	}
}

package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;

import java.net.URI;

import org.apache.http.HttpStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple resource for sending a checkpoint to DevCloud
 */
public class AlarmCheckpointWS {

	Logger log = LoggerFactory.getLogger(AlarmCheckpointWS.class);

	private CustomURIBuilderFactory uriBuilderFactory = null;

	private AsyncHttpClient httpClient = null;

	private static final String VERSION_PREFIX = "v";

	
	/**
	 * Creates a new AlarmCheckpointWS with the specified settings
	 * 
	 * @param http
	 *          the http client to use for connecting to remote DevCloud servers.
	 * @param devCloudURI
	 *          the URI to the DevCloud site, e.g. Test or Production
	 */
	public AlarmCheckpointWS(AsyncHttpClient http, URI devCloudURI) {
		// The empty version argument means no version segment is passed for the checkpoint path.
		this.uriBuilderFactory = UriUtils.getWsUri(devCloudURI, "Checkpoint", "");
		this.httpClient = http;
	}
	

	/**
	 * Sends a checkpoint to DevCloud
	 */	
	public void checkpoint() {
		URI uri = uriBuilderFactory.newBuilder().build();
		// The checkpoint is a POST with an empty body; the URI alone carries the request.
		SimpleHttpResponse response = httpClient.post(uri, "");

		int status = response.getStatusCode();
		// Only 400 raises an exception here; any other status returns normally unless http.post
		// has already thrown.
		if (status == HttpStatus.SC_BAD_REQUEST) {
			throw new BadStatusException("A status of " + status + " was received from the server",
					status, response.getEntity());
		}		
	}	

}

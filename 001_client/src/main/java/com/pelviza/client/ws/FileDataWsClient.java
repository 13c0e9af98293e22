package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.CustomURIBuilder;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.OffsetParameters;
import com.pelviza.client.ResourceType;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.FileDataResource;
import com.pelviza.client.response.DeleteResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.InputStreamEntity;

/**
 * A Java wrapper class for the FileData Web Services.
 */
public class FileDataWsClient {

	/**
	 * Client for the FileData web service; paths and conditions are passed through to the server
	 * as given.
	 */
	private static final String RESOURCE_NAME = "FileData";
	
	private final AsyncHttpClient http;
	// the "base" scope for this web services call
	private final CustomURIBuilderFactory uriBuilderFac;
	
	private final GenericOffsetWsClient<FileDataResource, FileDataResource.FileDataID> wsClient;
	
	
	public FileDataWsClient(AsyncHttpClient http, URI devCloudURI) {
		this.http = http;
		this.uriBuilderFac = UriUtils.getWsUriBuilderFactory(devCloudURI, RESOURCE_NAME);
		wsClient = new GenericOffsetWsClient<FileDataResource, FileDataResource.FileDataID>
				(ResourceType.FILE_DATA, http, uriBuilderFac);
	}
	
	/**
	 * Gets a file using a path relative to the FileData resource,
	 * e.g. getFile("00000000-00000000-00000000-00000000/foo.txt");
	 * @param path relative path
	 * @return The contents of the file as an InputStream
	 */
	public InputStream getFile(String path) {
		// The path is appended under the FileData base, so it must be relative to that resource,
		// as in the example above.
		URI uri = uriBuilderFac.newBuilder().appendToPath(path).build();
		
		try {
			// Any failure while fetching or opening the body is wrapped as
			// DeviceCloudClientException; the returned stream must be closed by the caller.
			return http.get(uri).getEntity().getContent();
		} catch (Exception e) {
			throw new DeviceCloudClientException("Problem retrieving the content from the response", e);
		}
	}
	
	/**
	 * Returns true unless the server reports zero matching rows for a directory with this name.
	 */
	public boolean directoryExists(String fdName) {
		StringBuilder sb = new StringBuilder();
		// The name is inserted between single quotes unescaped, so a name holding a quote changes
		// the condition.
		sb.append("fdName='").append(fdName).append("'");
		sb.append(" and fdType='directory'");
		String condition = sb.toString();
		
		try {
			URI uri = uriBuilderFac.newBuilder().addParameter("condition", condition).build();
			byte[] response = IOUtils.toByteArray(http.get(uri).getContent());
			// ISO-8859-1 maps every byte to a character, so decoding cannot fail and the ASCII
			// marker is found whatever else the body holds.
			String responseString = new String(response, "ISO-8859-1");
			// This is a plain text match on the response, so any body lacking the exact zero-rows
			// element counts as existing.
			return !responseString.contains("<resultTotalRows>0</resultTotalRows>");
		} catch (URISyntaxException e) {
			throw new DeviceCloudClientException("Malformed URI", e);
		} catch (IOException e) {
			throw new DeviceCloudClientException("Problem parsing HttpResponse", e);
		}
		
	}
	
	/**
	 * @param fdPath  The filedata path.  (e.g.  "/00000000-00000000-00000000-000000000/UDP/lemurs_data")
	 * @param fdName  The filedata file name.  (e.g. "temp.txt")
	 * @param embed   whether the content should be embedded in the JSON object (base64-encoded)
	 * @return  a FileDataResource object for the matching file
	 */
	public FileDataResource getFileData(String fdPath, String fdName, boolean embed) {
		StringBuilder sb = new StringBuilder();
		sb.append("fdPath='").append(fdPath).append("'");
		sb.append(" and fdName='").append(fdName).append("'");
		sb.append(" and embed=").append(Boolean.toString(embed));
		String condition = sb.toString();
		
		// Only the first match is returned when several files share the path and name.
		return wsClient.getFirst(new OffsetParameters().condition(condition));
	}

    /**
     * Deletes a file. The path should be the full path to the file as returned
     * by the property {@link com.pelviza.client.resource.FileDataResource#getFullyQualifiedName()}
     * or {@link com.pelviza.client.resource.FileDataResource#getName()}
     * @param path Full absolute path to the file. e.g.
     *     {@code /00000000-00000000-00000000-00000000/data/folder1/folder2/snmpd.conf}
     * @return the response of the delete call
     */
	public DeleteResponse delete(String path) {
		URI uri = uriBuilderFac.newBuilder().appendToPath(path).build();
		return new DeleteResponse(http.delete(uri));
	}

    /**
     * Deletes all files with the given name
     * @param name the file name to match
     * @return the response of the delete call
     * @throws URISyntaxException
     */
	public DeleteResponse deleteFilesWithName(String name) throws URISyntaxException {
		CustomURIBuilder builder = uriBuilderFac.newBuilder();
		// setParameter replaces any existing "condition" value instead of adding a second one.
		// quotes inside the name are doubled so it cannot end the literal
		builder.setParameter("condition", "fdType='file' and fdName='" + name.replace("'", "''") + "'");
		URI uri = builder.build();
		return new DeleteResponse(http.delete(uri));
	}
	
	/**
	 * Uploads a file to the file data service using the relative path.
	 * See {@link #getFile(String)} for details on how this path string is formed.
	 * 
	 * @param path relative path
	 * @param contents the file contents
	 */
	public void uploadFile(String path, String contents) {
		try {
			// The text is encoded as UTF-8 so that every character is kept.
			ByteArrayEntity entity = new ByteArrayEntity(contents.getBytes("UTF-8"));
			entity.setContentType("text/plain; charset=UTF-8");
			uploadFile(path, entity);
		} catch (UnsupportedEncodingException e) {
			throw new DeviceCloudClientException("Problem creating StringEntity", e);
		}
	}
	
	public void uploadFile(String path, byte[] contents) {
		HttpEntity entity = new ByteArrayEntity(contents);
		uploadFile(path, entity);
	}
	
	public void uploadFile(String path, InputStream is, int length) {
		// The length is the byte count sent; a negative value is read by HttpClient as unknown
		// length.
		HttpEntity entity = new InputStreamEntity(is, length);
		uploadFile(path, entity);
	}
	
	public void uploadFile(String path, File file) {
		HttpEntity entity = new FileEntity(file);
		uploadFile(path, entity);
	}
	
	private void uploadFile(String path, HttpEntity entity) {
		// The "type=file" parameter marks the PUT as creating a file rather than a directory.
		URI uri = uriBuilderFac.newBuilder().appendToPath(path).setParameter("type", "file").build();
		HttpPut put = new HttpPut(uri);
		put.setEntity(entity);
		http.execute(put);
		// The request is aborted after execution to release its connection; the response is not
		// checked, so upload failures go unreported here.
		put.abort();
	}
}

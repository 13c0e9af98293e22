package com.pelviza.client.data;

import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.CustomXStream;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpClient;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.resource.FileDataResource;
import com.pelviza.client.response.OffsetGetResponse;
import com.pelviza.commons.DeviceID;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.InputStreamEntity;

/**
 * 
 * Retrieve or upload files to the Device Cloud
 *
 */
public class StorageClient {
    
    final private SimpleHttpClient http;

    final private CustomURIBuilderFactory uriBuilderFac;

    public StorageClient(final SimpleHttpClient client, URI devCloudURI )
    {
        http = client;
        try {
            // All file operations are built relative to <base>/ws/FileData/.
            uriBuilderFac = new CustomURIBuilderFactory(new URI(devCloudURI.toString()+"/ws/FileData/"));
        } catch (URISyntaxException e) {
            throw new RuntimeException("Problem with URI syntax", e);
        }
    }

    /**
     * Retrieve the file's contents
     *
     * @param deviceID id of the device
     * @param filename path including filename of file
     * @return contents of file
     */
    public DeviceCloudFile getFile(DeviceID deviceID, String filename){
        // Device files live under the "~/<deviceId>/" folder.
        String path = "~/"+deviceID.toString()+"/"+filename;
        return getFile(path);
    }
    
    /**
     * Retrieve the files contents
     * 
     * @param path path including filename of file
     * @return File object for the specified path
     */
    public DeviceCloudFile getFile(String path){
        
        // Splits at the last slash, keeping the slash in the folder part: "~/dev/a/b.txt" gives
        // folder "~/dev/a/" and name "b.txt"; with no slash the folder is empty.
        int filenameIndex = path.lastIndexOf("/") + 1;
        
        String folderPath = path.substring(0, filenameIndex);       
        String filename = path.substring(filenameIndex);
        
        // quotes inside the path pieces are doubled so they cannot end the literals
        String condition = "fdPath='" + folderPath.replace("'", "''") + "' and fdName = '" + filename.replace("'", "''") + "'";
        URI metaDataURI = uriBuilderFac.newBuilder()
                                       .setParameter("embed", "false")
                                       .setParameter("condition", condition)
                                       .build();
        
        URI fileContentsURI = uriBuilderFac.newBuilder().appendToPath(path)
                                                        .build();
       
        try {
        
            HttpGet httpget = new HttpGet(metaDataURI);
            SimpleHttpResponse response = http.execute(httpget);
            
            CustomXStream xstream = new CustomXStream();
            // XStream refuses every type not allowed here, the result envelope included.
            xstream.allowTypes(new Class[] {OffsetGetResponse.class});
            
            // Maps the <result> XML root and its repeated FileData elements onto
            // OffsetGetResponse.
            xstream.alias("result", OffsetGetResponse.class);
            xstream.addImplicitCollection(OffsetGetResponse.class, "results", "FileData", FileDataResource.class);
            
            OffsetGetResponse<FileDataResource> getResponse = (OffsetGetResponse<FileDataResource>)xstream.fromXmlAndClose(response.getEntity().getContent());
            
            // Takes the first metadata match; the contents are then fetched by a second request.
            FileDataResource fd = getResponse.getFirstResource();
            
            httpget = new HttpGet(fileContentsURI);
            
            response = http.execute(httpget);
            
            HttpEntity responseEntity = response.getEntity();
            
            // The response entity is left open so DeviceCloudFile can read it later.
            return new DeviceCloudFile(fd, responseEntity);
        
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem retrieving file from server", e);
        }
        
    }
    
   
    /**
     * Upload a file to the Device Cloud
     *
     * @param deviceID id of the device
     * @param path path including filename of file
     * @param contents string file that will be uploaded
     */
    public void uploadFile(DeviceID deviceID, String path, String contents){
        uploadFile("~/"+deviceID+"/"+path, contents);
    }

    /**
     * Upload a file to the Device Cloud
     *
     * @param path path including filename of file
     * @param contents string file that will be uploaded
     */
    public void uploadFile(String path, String contents){
        try {
            // The text is encoded as UTF-8 so that every character is kept.
            ByteArrayEntity entity = new ByteArrayEntity(contents.getBytes("UTF-8"));
            entity.setContentType("text/plain; charset=UTF-8");
            uploadFile(path, entity);
        } catch (UnsupportedEncodingException e) {
            throw new DeviceCloudClientException("Problem creating StringEntity", e);
        }
    }
    
    /**
     * Upload a file to the Device Cloud
     * @param path path including filename of file
     * @param contents string file that will be uploaded
     */
    public void uploadFile(String path, byte[] contents){
        HttpEntity entity = new ByteArrayEntity(contents);
        uploadFile(path, entity);
    }
    
    /**
     * Upload a file to the Device Cloud
     * 
     * @param path path including filename of file
     * @param is inputstream
     */
    public void uploadFile(String path, InputStream is, int length){
        HttpEntity entity = new InputStreamEntity(is, length);
        uploadFile(path, entity);
    }
    
    /**
     * Upload a file to the Device Cloud
     * 
     * @param path path including filename of file
     * @param file File to be uploaded
     */
    public void uploadFile(String path, File file){
        HttpEntity entity = new FileEntity(file);
        uploadFile(path, entity);
    }
    /**
     * Upload a file to the Device Cloud
     * 
     * @param path path including filename of file
     * @param entity entity to be uploaded to the Device Cloud
     */
    private void uploadFile(String path, HttpEntity entity){
      
        URI uri = uriBuilderFac.newBuilder().appendToPath(path).setParameter("type", "file").build(); 
        
        HttpPut put = new HttpPut(uri);
        put.setEntity(entity);
        
        http.execute(put);                
        
        // Aborting after execute releases the connection without reading a response body.
        put.abort();
        
    }
    
    /**
     * Delete a file from the Device Cloud
     *
     * @param deviceID id of the device
     * @param filename path including filename of file
     */
    public void deleteFile(DeviceID deviceID, String filename){
        deleteFile("~/"+deviceID.toString()+"/"+filename);       
    }
    
    /**
     * Delete a file from the Device Cloud
     *
     * @param path path including filename of file
     */
    public void deleteFile(String path){
        
        URI uri = uriBuilderFac.newBuilder().appendToPath(path).build();
        HttpDelete delete = new HttpDelete(uri);
        
        http.execute(delete);
        
        // Same release as after upload, so the response body is never consumed.
        delete.abort();
            
    }


}

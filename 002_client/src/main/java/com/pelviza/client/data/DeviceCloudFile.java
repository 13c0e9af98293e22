/*
 * Pairs a file's metadata with the HTTP entity that carries its content: the date and size getters
 * read the FileDataResource, and the data readers read the entity. getDataAsByteArray reads the
 * whole entity into memory once and keeps the bytes, and the string and later stream reads use
 * that cached array. Until the bytes are cached, getDataAsInputStream returns the entity's own
 * content stream.
 */
package com.pelviza.client.data;

import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.resource.FileDataResource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.joda.time.DateTime;

public class DeviceCloudFile {
    
    private final FileDataResource fileData;    
    private final HttpEntity entity; 
    /**
     * Stays null until the first getDataAsByteArray call and is set only there.
     */
    private byte[] data;
    
    DeviceCloudFile(final FileDataResource fileData, HttpEntity entity) {
        this.fileData = fileData;
        this.entity = entity;
    }
    
    public DateTime getCreatedDate() {
        return fileData.getFdCreatedDate();
    }
    
    public DateTime getLastModifiedDate() {
        return fileData.getFdLastModifiedDate();
    }
    
    public int getSize() {
        return fileData.getFdSize();
    }
    
    public InputStream getDataAsInputStream() {
        // Before caching, this returns the entity's stream itself; after caching, each call gets a
        // fresh ByteArrayInputStream over the same bytes.
        if(data == null){
            try {
                return this.entity.getContent();
            } catch (IOException e) {
                throw new DeviceCloudClientException("Problem reading content", e);
            }
        }else{
           return new ByteArrayInputStream(data);
        }
    }
    
    public String getDataAsString() {
        // Decodes with the platform's default charset.
        return new String(getDataAsByteArray());
    }
    
    public byte[] getDataAsByteArray() {
        if(data == null){
            try {
                // Reads the entire entity into memory and caches it. An IOException is rethrown as
                // DeviceCloudClientException, with data left null.
                data = EntityUtils.toByteArray(entity);
                return data;
            } catch (IOException e) {
                throw new DeviceCloudClientException("Problem reading content", e);
            }
        }else{
            return this.data;
        }
    }

    @Override
    public String toString() {
        return "DeviceCloudFile [fileData=" + fileData + "]";
    }
    
    
    
}

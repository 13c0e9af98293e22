package com.pelviza.client.firmware;

import com.pelviza.client.resource.FirmwareResource;
import com.pelviza.client.resource.Page;
import com.pelviza.client.ws.FirmwareWsBuilder;
import com.pelviza.client.ws.FirmwareWsClient;
import com.google.common.annotations.VisibleForTesting;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirmwareClient {

	Logger log = LoggerFactory.getLogger( FirmwareClient.class);
	private FirmwareWsClient fwApi;
	
    public FirmwareClient(FirmwareWsClient firmwareWsClient){
    	fwApi = firmwareWsClient;
    }
    
    public FirmwareResource createFirmware(FirmwareWsBuilder bld) throws IOException{
    	// An image is required for creation; fail early here instead of issuing a request with no
    	// body.
    	if (bld.getImage() == null) {
    		throw new IllegalArgumentException("Specify an image in the builder");
    	}
    	    	
    	// The true flag is passed only on this creation path; every read and delete in this class
    	// passes false.
    	URI uri = fwApi.getFirmwareInventoryUri(true, bld);
    	
     	return fwApi.postFirmware(uri, bld.getImage());
    }

    public Page<FirmwareResource> getFirmwareList(FirmwareWsBuilder bld) throws Exception{
    	URI uri = fwApi.getFirmwareInventoryUri(false, bld);
    	return fwApi.getFirmwarePage(uri);
    }
        
    /**
     * 	Creates a firmware binary in device cloud
     * 
     * @param vendorId device vendor id for the firmware
     * 
     * @param deviceType device type that the firmware will update
     * 
     * @param firmwareVersion number identifying the firmware
     * 
     * @param image the firmware binary
     *            
     * @return FirmwareResource resource of the newly created firmware binary
     * 
     * @throws IOException
     */
    public FirmwareResource createFirmware(long vendorId, String deviceType, long firmwareVersion, ByteBuffer image) throws IOException {
    	// All create overloads funnel through the builder method, so the image check above applies
    	// to each.
    	return createFirmware(new FirmwareWsBuilder(vendorId, deviceType, firmwareVersion).image(image));
    }    
    
    /**
     * 	Creates a firmware binary in device cloud
     * 
     * @param vendorId device vendor id for the firmware
     * 
     * @param deviceType device type that the firmware will update
     * 
     * @param firmwareVersion number identifying the firmware
     * 
     * @param image the firmware binary
     * @param production indicates the firmware is to be a production firmware
     * @param deprecated Indicates whether or not the firmware is deprecated.
     * @return FirmwareResource resource of the newly created firmware binary
     * @throws IOException
     */
    public FirmwareResource createFirmware(long vendorId, String deviceType, long firmwareVersion, ByteBuffer image, Boolean production, Boolean deprecated) throws IOException {
    	// production and deprecated are boxed and passed to the builder as given, so null values
    	// reach it unchanged.
    	return createFirmware(new FirmwareWsBuilder(vendorId, deviceType, firmwareVersion).production(production).deprecated(deprecated).image(image));
    }    
    
    /**
     * 	Creates a firmware binary in device cloud
     * 
     * @param vendorId device vendor id for the firmware
     * 
     * @param deviceType device type that the firmware will update
     * 
     * @param firmwareVersion number identifying the firmware
     * @param artifactId identifies the firmware as belonging to a specific artifact
     * 
     * @param deviceTypeInternal internal indentifier for the device type
     * 
     * @param image the firmware binary
     * 
     * @return FirmwareResource resource of the newly created firmware binary
     * 
     * @throws IOException
     */
    public FirmwareResource createFirmware(long vendorId, String deviceType, long firmwareVersion, String artifactId, Integer deviceTypeInternal, ByteBuffer image) throws IOException{
		// Sets both the artifact id and the internal device type on top of the basic vendor, type
		// and version.
		return createFirmware(new FirmwareWsBuilder(vendorId, deviceType, firmwareVersion).artifactId(artifactId).deviceTypeInternal(deviceTypeInternal).image(image));
	}
    
    /**
     * Delete a firmware resource from the cloud account.
     * 
     * @param vendorId device vendor id for the firmware
     * @param deviceType firmware device type
     * @param firmwareVersion firmware version
     * @return int HTTP status for the delete request
     * @throws IOException 
     */
    public int deleteFirmware( long vendorId, String deviceType, long firmwareVersion)
    throws IOException {
    	// Reuses the inventory URI with only vendor, type and version set, so no artifact id is
    	// part of this delete.
    	URI uri = fwApi.getFirmwareInventoryUri(false, new FirmwareWsBuilder(vendorId, deviceType, firmwareVersion));
    	// Returns the HTTP status code from the delete request as an int, not a boolean result.
    	return fwApi.deleteFirmware(uri);
    }
    
    public int deleteFirmware(long vendorId, String deviceType, long firmwareVersion, String artifactId) throws IOException{
    	// Same as the three-argument delete but narrows the target to one artifact id.
    	URI uri = fwApi.getFirmwareInventoryUri(false, new FirmwareWsBuilder(vendorId, deviceType, firmwareVersion).artifactId(artifactId));
    	return fwApi.deleteFirmware(uri);
    }

	@VisibleForTesting
    public FirmwareWsClient getAPI() {
   		// Exposes the underlying web service client so tests can reach it directly.
   		return this.fwApi;
    }
    
	// ####################### get FIRMWARE list ############################
	/**
	 * Get the list of firmwares loaded in the cloud account
	 * The resultant list may be empty.
	 * @return List of firmwares loaded into the cloud account
	 * @throws Exception if the request fails, or the service responds
	 * with an undecodable response.
	 */
	public Page<FirmwareResource> getFirmwareList() throws Exception{
		// The no-argument URI form applies no vendor or type filter, so the whole account
		// inventory is listed.
		URI uri = fwApi.getFirmwareInventoryUri();
		return fwApi.getFirmwarePage(uri);
	}
	
	/**
	 * Get the list of firmwares loaded in the cloud account for vendor.
	 * The resultant list may be empty.
     * @param vendorId device vendor id for firmware
	 * @return List of firmwares loaded into the cloud account
	 * @throws Exception if the request fails, or the service responds
	 * with an undecodable response.
	 */
	public Page<FirmwareResource> getFirmwareList(long vendorId) throws Exception{
		return getFirmwareList(new FirmwareWsBuilder(vendorId));
	}
		
	/**
	 * Get the list of firmwares loaded in the cloud account for vendor and device type.
	 * The resultant list may be empty.  Results are filtered on the vendor and device type.
     * @param vendorId device vendor id for firmware
     * @param deviceType target device type to filter on
	 * @return List of firmwares loaded into the cloud account
	 * @throws Exception if the request fails, or the service responds
	 * with an undecodable response.
	 */
	public Page<FirmwareResource> getFirmwareList(long vendorId, String deviceType) throws Exception{
		return getFirmwareList(new FirmwareWsBuilder(vendorId, deviceType));
	}
		
	/**
	 * Get the list of firmwares loaded in the cloud account for vendor and device type.
	 * The resultant list may be empty.
     * @param vendorId device vendor id for firmware
     * @param deviceType target device type to filter on
     * @param include_non_production flag to determine if entries for non-production firmware should be returned
	 * @param include_deprecated flag to determine if entries for deprecated firmware should be returned
	 * @return List of firmwares loaded into the cloud account
	 * @throws Exception if the request fails, or the service responds
	 * with an undecodable response.
	 */
	public Page<FirmwareResource> getFirmwareList(long vendorId, String deviceType, Boolean include_non_production, Boolean include_deprecated) throws Exception{
		// Null flags are handed to the builder unchanged, leaving any default to it.
		return getFirmwareList(new FirmwareWsBuilder(vendorId, deviceType).includeNonProduction(include_non_production).includeDeprecated(include_deprecated));
	}
	
	/**
	 * Returns a list of firmware resources for the vendor. If deviceTypeInternal is non-null, the
	 * list is filtered on it, on the firmware version and on the artifact id.
	 * 
	 * @param vendorId: device vendor id 
	 * @param deviceTypeInternal: internal device type integer value to filter on
	 * @param firmwareVersion: firmware version to filter on
	 * @param artifactId: artifact id to filter on
	 * @return
	 * @throws Exception
	 */
	public Page<FirmwareResource> getFirmwareList(long vendorId, Integer deviceTypeInternal, Long firmwareVersion, String artifactId) throws Exception {
		FirmwareWsBuilder bld;
		// When deviceTypeInternal is null, firmwareVersion and artifactId are ignored and only the
		// vendor filter applies.
		if (deviceTypeInternal != null) {
			// Target name is null because the internal type filters in its place; allArtifacts is
			// always on along this branch.
			bld = new FirmwareWsBuilder(vendorId, null /* target name */, firmwareVersion)
					.deviceTypeInternal(deviceTypeInternal).allArtifacts(true).artifactId(artifactId);
		} else {
			bld = new FirmwareWsBuilder(vendorId);
		}
		return getFirmwareList(bld);
	}
	// ####################### end get FIRMWARE list ############################
	
	
	// ####################### get FIRMWARE ############################
	/**
	 * Returns a FirmwareResource for the firmware specified. Results are filtered on vendor, device type 
	 * and firmware version.
	 * 
	 * @param vendorId device vendor id
	 * @param deviceType device type
	 * @param firmwareVersion firmware version
	 * @return FirmwareResource for the specified firmware
	 * @throws Exception with the service responds with an undecodable response.
	 */	
	public FirmwareResource getFirmware( long vendorId, String deviceType, long firmwareVersion) throws Exception{		
		URI uri = fwApi.getFirmwareInventoryUri(false, new FirmwareWsBuilder(vendorId, deviceType, firmwareVersion));
		// Filters on vendor, type and version only, so firmware with an artifact id is not singled
		// out here.
		return fwApi.getFirmware(uri); 
	}
	
	/**
	 * Returns a FirmwareResource for the firmware specified. Results are filtered on vendor, device type (target name), 
	 * firmware version, and artifact id.
	 * 
	 * @param vendorId: device vendor id 
	 * @param deviceType target device type to filter on
	 * @param firmwareVersion: firmware version to filter on
	 * @param artifactId identifies the firmware as belonging to a specific artifact
	 * @return
	 * @throws Exception with the service responds with an undecodable response.
	 */
	public FirmwareResource getFirmware(long vendorId, String deviceType, long firmwareVersion, String artifactId) throws Exception {		
		URI uri = fwApi.getFirmwareInventoryUri(false, new FirmwareWsBuilder(vendorId, deviceType, firmwareVersion).artifactId(artifactId));
		return fwApi.getFirmware(uri); 
	}
	
	public InputStream getFirmwareImage(long vendorId, String deviceType, long firmwareVersion) {
		// A null artifact id asks for the image without naming an artifact, matching the
		// three-argument form.
		URI uri = fwApi.getFirmwareBinaryImageUri(vendorId, deviceType, firmwareVersion, null);
		// The returned stream belongs to the caller, who must close it.
		return fwApi.getFirmwareImage(uri);
	}
	
	public InputStream getFirmwareImage(long vendorId, String deviceType, long firmwareVersion, String artifactId) {
		URI uri = fwApi.getFirmwareBinaryImageUri(vendorId, deviceType, firmwareVersion, artifactId);
		return fwApi.getFirmwareImage(uri);
	}	
	
	// ####################### end get FIRMWARE ############################		
}

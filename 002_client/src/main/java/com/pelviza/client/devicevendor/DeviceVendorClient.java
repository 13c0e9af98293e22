package com.pelviza.client.devicevendor;

import com.pelviza.client.OffsetParameters;
import com.pelviza.client.resource.DeviceVendorResource;
import com.pelviza.client.response.CreateResponse;
import com.pelviza.client.response.GetResponse;
import com.pelviza.client.response.ResultSet;
import com.pelviza.client.ws.DeviceVendorWsClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * "Device vendor" resource client.
 */
public class DeviceVendorClient {
    /**
     * Only the constant names are shown here; nothing in this class reads or compares against
     * these four values.
     */
    public static final short UNRESTRICTED = 0;
    public static final short DISABLED = 1;
    public static final short RESTRICTED = 2;
    public static final short UNTRUSTED = 3;
    
    private static Logger log = LoggerFactory.getLogger(DeviceVendorClient.class);
    
    private DeviceVendorWsClient dvApi;
    
    /**
     * Constructs a new {@link DeviceVendorClient} using the given web service client.
     * @param dvApi
     */
    public DeviceVendorClient(DeviceVendorWsClient dvApi) {
    	this.dvApi = dvApi;
    }
    
    /**
     * Returns the Device vendor associated with the given vendor Id,
     * containing all attributes for the Device vendor,
     * or null if no such resource exists
     * @param devVendorId - Device vendor Id
     * @return DeviceVendorResource
     */
	public DeviceVendorResource getDeviceVendorById(Long devVendorId) {
		// Long.toString on a null id yields the text "null", so a null id is sent to the service
		// as that string rather than failing here.
		return dvApi.getFirstByStringID( Long.toString(devVendorId));
	}
    
	/**
     * Returns the first resource, if one exists
     */
	public Optional<DeviceVendorResource> getFirstDeviceVendor() {
		DeviceVendorResource deviceVendorResource =  dvApi.getFirst(new OffsetParameters());
		// Wraps the nullable result so callers such as getOrRequestVendorId can fall back without
		// their own null check.
		return deviceVendorResource == null? Optional.empty() : Optional.of(deviceVendorResource);
	}	
	
	public void update(DeviceVendorResource deviceVendorResource) {
		dvApi.update(deviceVendorResource);
	}

	/**
     * Returns all Device vendor resources of the given cloud account
     * @param cstId - Cloud acct Id
     * @return Collection - Device vendor resources
     */
	public Collection<DeviceVendorResource> getDeviceVendorByCstId(Integer cstId) {
		Collection<DeviceVendorResource> deviceVendors = new ArrayList<>();
		
		// The id is spliced into the condition text between quotes, so a null cstId gives the
		// condition cstId='null'.
		OffsetParameters params = new OffsetParameters().condition("cstId='" + cstId + "'");
		
		ResultSet<DeviceVendorResource> devVendorList = dvApi.getList(params);

		GetResponse<DeviceVendorResource> response = devVendorList.getNextPage();
		// Paging stops at the first page that reports zero results; an account with no vendors
		// returns an empty collection, never null.
		while (response.getResultSize() > 0) {
			deviceVendors.addAll(response.getResources());
			response = devVendorList.getNextPage();
		}
		return deviceVendors;
    }
	
	/**
	 * Each call creates a new vendor resource on the service and returns the id the service
	 * assigned.
	 */
	public Long generateDeviceVendorId(DeviceVendorResource resource) {
		CreateResponse<Long> response = dvApi.create(resource);
		return response.getID();
	}
	
	/**
     * Obtains the cloud account device vendor ID.
     * 
     * <p><b>NOTE:</b> If no device vendor ID is found for the cloud account of the caller, one
     * will be created</p>
     * @return long Device vendor ID
     */
    public long getOrRequestVendorId() {
        //
        // Take the vendor ID of the first DeviceVendorResource found. If there is none,
        // request a new one from Device Cloud.
        //
        return getFirstDeviceVendor().map(dv -> 
			{	
				// Only the first vendor found is used, even if the account holds several.
				return dv.getDvVendorId();
			})
			.orElseGet(() -> {
				// Reached only when no vendor exists, so a first call may create one; later calls
				// then find it and create nothing.
				return generateDeviceVendorId(new DeviceVendorResource());
			});
    }
}

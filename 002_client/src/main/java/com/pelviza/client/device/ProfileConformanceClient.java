package com.pelviza.client.device;

import com.pelviza.client.resource.ProfileConformanceResource;
import com.pelviza.client.response.CreateResponse;
import com.pelviza.client.ws.ProfileConformanceWsClient;

/**
 * Client that posts and updates profile compliance data.
 */
public class ProfileConformanceClient {

    /**
     * Set only in the constructor; every call goes through it.
     */
    private ProfileConformanceWsClient profileConformanceWsClient = null;

    /**
     * @param profileConformanceWsClient The web service client used for the requests.
     */
    public ProfileConformanceClient(final ProfileConformanceWsClient profileConformanceWsClient) {
        this.profileConformanceWsClient = profileConformanceWsClient;
    }

    /**
     * Post the compliance data to C2
     * 
     * @param profileConformanceResource The compliance data to post.
     */
    public CreateResponse<String> postComplianceData(final ProfileConformanceResource profileConformanceResource){
        return this.profileConformanceWsClient.create(profileConformanceResource);
    }

    /**
     * Update the compliance data to C2
     * 
     * @param profileConformanceResource The compliance data to update.
     */
    public void updateComplianceData(final ProfileConformanceResource profileConformanceResource){
        // The update is addressed by the resource's source entity ID, so that ID has to be set
        // before calling.
        this.profileConformanceWsClient.update(profileConformanceResource.getSourceEntityId(), profileConformanceResource);
    }
}

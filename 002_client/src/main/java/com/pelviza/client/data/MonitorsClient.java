package com.pelviza.client.data;

import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.PushMessage;
import com.pelviza.client.ws.MonitorsWsClient;
import com.google.common.collect.Lists;

import java.net.URI;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorsClient {
    
    private static Logger log = LoggerFactory.getLogger(MonitorsClient.class);
    
    private final MonitorsWsClient monitorsApi;

    /**
     * @param monitorsWsClient the MonitorsWsClient web service client
     */
    public MonitorsClient(final MonitorsWsClient monitorsWsClient) {
        monitorsApi = monitorsWsClient;
    }
    
    /**
     * Returns the complete monitor event history, following every page.
     */
    public <T> List<PushMessage<T>> getHistory(int monId)  {
        String nextURI;
        
        List<PushMessage<T>> messages = Lists.newArrayList();
        
        try {
            Page<PushMessage<T>> page = monitorsApi.getHistory(monId);
            // A page with zero items ends paging, as does a missing next URI.
            while(page.getCount() > 0) {
                //accumulate messages
                messages.addAll(page.getItems());
                
                // get next page
                nextURI = page.getNext_uri();
                if(nextURI == null) {
                    break;
                }
                page = monitorsApi.getPage(new URI(nextURI));
            }
            
        } catch (Exception e) {
            // Client exceptions pass through unchanged; any other failure, such as a malformed
            // next URI, is wrapped with the monitor-history message.
            if(e instanceof DeviceCloudClientException) {
                throw (DeviceCloudClientException) e;
            }
            throw new DeviceCloudClientException("Couldn't retrieve monitor history: " + e.getMessage(), e);
        }

        return messages;
    }
    
    /**
     * Reset monitor
     * 
     * @param monitorId The id of the monitor to reset
     */
    public SimpleHttpResponse resetMonitor(int monitorId) {
        return monitorsApi.resetMonitor(monitorId);
    }

    
    /**
     * Reset monitor, destroying persisted data
     * 
     * @param monitorId The id of the monitor to reset
     */
    public SimpleHttpResponse forceResetMonitorClearPersistence(int monitorId) throws Exception {
        return monitorsApi.forceResetMonitorLosePersistence(monitorId);
    }
    
}

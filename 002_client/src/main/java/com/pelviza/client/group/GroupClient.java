/*
 * Thin wrapper that passes group lookups (all groups, the first group, or one group by id)
 * straight to a GroupWsClient.
 */
package com.pelviza.client.group;

import com.pelviza.client.OffsetParameters;
import com.pelviza.client.resource.GroupResource;
import com.pelviza.client.response.ResultSet;
import com.pelviza.client.ws.GroupWsClient;

import java.util.Optional;

public class GroupClient 
{
    
    private GroupWsClient groupWsClient;
    
    public GroupClient(GroupWsClient groupWsClient)
    {
        this.groupWsClient = groupWsClient;
    }

    public ResultSet<GroupResource> getAllGroups() 
    {
        return this.groupWsClient.getList();
    }

    public Optional<GroupResource> getFirstGroup()
    {
        // Asks for the first group using an OffsetParameters built with no arguments, and wraps a
        // null result as an empty Optional; getGroup below returns the client's result unwrapped,
        // so it can still be null.
        GroupResource groupResource = this.groupWsClient.getFirst(new OffsetParameters());
        if (groupResource == null) {
            return Optional.empty();
        }
        return Optional.of(groupResource);
    }

    public GroupResource getGroup(Integer grpId) 
    {
        return this.groupWsClient.getFirst(grpId);
    }

}

package com.pelviza.client.sci;

import com.pelviza.client.AsyncHttpClient;

import java.net.URI;

import nu.xom.Element;

/**
 * A builder class for constructing and executing a query firmware request.
 * This request returns a {@link FirmwareReply} object as a response.
 */
public class QueryFirmwareBuilder extends SciRequestBuilder<QueryFirmwareBuilder, FirmwareReply>
{
    private final QueryFirmwareRequest queryFirmwareRequest;
    
    protected QueryFirmwareBuilder(QueryFirmwareRequest queryFirmwareRequest, AsyncHttpClient http,
        URI sciURI)
    {
        // The firmware query reuses the firmware reply converter, so its result is also raw XML.
        super(http, sciURI, new FirmwareReply.Converter());
        this.queryFirmwareRequest = queryFirmwareRequest;
    }
    
    @Override
    protected QueryFirmwareBuilder self() {
        return this;
    }
    
    @Override
    public SciOperation getOperationType() {
        return SciOperation.QUERY_FIRMWARE_TARGETS;
    }
    
    @Override
    Element buildRequestElement()
    {
        // Sends the query_firmware element held by the request as is.
        return queryFirmwareRequest.asElement();
    }
    
}

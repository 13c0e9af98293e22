package com.pelviza.client.sci;

import com.pelviza.client.AsyncHttpClient;

import java.net.URI;

import nu.xom.Element;

/**
 * A builder class for constructing and executing a ping request.
 * This request returns a {@link PingReply} object as a response.
 */
public class PingRequestBuilder extends SciRequestBuilder<PingRequestBuilder, PingReply>
{
    private final PingRequest pingRequest;
    
    protected PingRequestBuilder(PingRequest pingRequest, AsyncHttpClient http,
        URI sciURI)
    {
        // A new converter is made per builder; it turns the reply into a PingReply.
        super(http, sciURI, new PingReply.Converter());
        this.pingRequest = pingRequest;
    }
    
    @Override
    protected PingRequestBuilder self() {
        return this;
    }
    
    @Override
    public SciOperation getOperationType() {
        return SciOperation.PING_REQUEST;
    }
    
    @Override
    Element buildRequestElement()
    {
        // Returns the request's own element, so a request reused across builders shares that
        // element.
        return pingRequest.asElement();
    }
    
}

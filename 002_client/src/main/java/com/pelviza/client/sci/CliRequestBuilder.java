/*
 * Sends a prepared CliRequest through the SCI request builder as a CLI_REQUEST operation, using
 * the wrapped request's element as the body and turning replies into CliReply objects that hold
 * raw XML.
 */
package com.pelviza.client.sci;

import com.pelviza.client.AsyncHttpClient;

import java.net.URI;

import nu.xom.Element;

public class CliRequestBuilder extends SciRequestBuilder<CliRequestBuilder, CliReply> {

    private final CliRequest cliRequest;

    protected CliRequestBuilder(CliRequest cliRequest, AsyncHttpClient http, URI sciURI) {
        super(http, sciURI, new CliReply.Converter());
        this.cliRequest = cliRequest;
    }

    @Override
    protected CliRequestBuilder self() {
        return this;
    }

    @Override
    public SciOperation getOperationType() {
        return SciOperation.CLI_REQUEST;
    }

    @Override
    Element buildRequestElement() {
        return cliRequest.asElement();
    }

}

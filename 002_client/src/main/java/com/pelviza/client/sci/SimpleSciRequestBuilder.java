/*
 * Builds a request for whichever SCI operation it is given. The base class writes the wrapper
 * element from the operation's element name, and this class adds one empty child element carrying
 * that same name as the body.
 */
package com.pelviza.client.sci;

import com.pelviza.client.AsyncHttpClient;

import java.net.URI;

import nu.xom.Element;

public class SimpleSciRequestBuilder
    extends SciRequestBuilder<SimpleSciRequestBuilder,DeviceResponse>
{

    private final SciOperation operationType;


    SimpleSciRequestBuilder(SciOperation operationType, AsyncHttpClient http, URI sciURI) {
        // The base class receives a null reply converter.
        super(http, sciURI, null);
        this.operationType = operationType;
    }

    @Override
    protected SimpleSciRequestBuilder self() {
        return this;
    }

    @Override
    public SciOperation getOperationType() {
        return operationType;
    }

    @Override
    Element buildRequestElement() {
        // A new, empty element is made on every call, so each request build gets its own child.
        return new Element(operationType.getElementName());
    }

}

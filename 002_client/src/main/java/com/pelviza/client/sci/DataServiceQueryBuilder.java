/*
 * Builds a query asking devices for their registered targets: the body is an empty
 * query_request_targets element sent as a data-service operation, and DataServiceQueryResponse's
 * converter parses the replies into target definitions keyed by name.
 */
package com.pelviza.client.sci;

import com.pelviza.client.AsyncHttpClient;

import java.net.URI;

import nu.xom.Element;

/**
 * Creates and sends DataService queries for registered targets to
 * Devices via SCI.
 * 
 */
public class DataServiceQueryBuilder extends SciRequestBuilder<DataServiceQueryBuilder, DataServiceQueryResponse> {

  DataServiceQueryBuilder(AsyncHttpClient http, URI sciURI) {
    super(http, sciURI, new DataServiceQueryResponse.Converter());
  }

  @Override
  protected DataServiceQueryBuilder self() {
    return this;
  }

  @Override
  public SciOperation getOperationType() {
    return SciOperation.DATA_SERVICE_REQUEST;
  }

  @Override
  Element buildRequestElement() {
    Element requestsElem = new Element("query_request_targets");
    return requestsElem;
  }
}

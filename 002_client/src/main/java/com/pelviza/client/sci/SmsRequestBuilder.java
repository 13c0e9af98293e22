/*
 * Sends an SMS SCI operation. The base class wraps the SmsRequest's sms element in the operation
 * wrapper, and replies are converted into SmsReply objects.
 */
package com.pelviza.client.sci;

import com.pelviza.client.AsyncHttpClient;

import java.net.URI;

import nu.xom.Element;

/**
 * @see SmsReply
 */
public class SmsRequestBuilder
    extends SciRequestBuilder<SmsRequestBuilder, SmsReply> {

    private final SmsRequest smsRequest;


    SmsRequestBuilder(SmsRequest smsRequest, AsyncHttpClient http, URI sciURI) {
        // The SmsReply converter makes the single-device execute methods return SmsReply.
        super(http, sciURI, new SmsReply.Converter());
        this.smsRequest = smsRequest;
    }

    @Override
    protected SmsRequestBuilder self() {
        return this;
    }

    @Override
    public SciOperation getOperationType() {
        return SciOperation.SMS_REQUEST;
    }

    @Override
    Element buildRequestElement() {
        return smsRequest.asElement();
    }

}

/*
 * Sends an SMS request to the "SmsReceive" web service resource as a URL-encoded form POST. The
 * constructor builds a URI builder factory for that resource once. sendSms checks its two required
 * arguments, builds four form fields under the fixed field names, and runs the POST through the
 * shared AsyncHttpClient. It returns the raw response without looking at its status.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmsWsClient {

    private static final Logger log = LoggerFactory.getLogger(SmsWsClient.class);
    /**
     * Resource name handed to UriUtils, which turns it into the endpoint under the device cloud
     * URI.
     */
    private static final String RESOURCE_NAME = "SmsReceive";

    private final AsyncHttpClient http;
    private final CustomURIBuilderFactory uriBuilderFac;


    /**
     * Form field names used as keys in the posted body; changing any of them changes what the
     * service receives.
     */
    private static final String DESTINATION_NICKNAME = "CustomerNickname";
    private static final String ORIG_PHONE_NUMBER = "OriginatorAddress";
    private static final String MESSAGE = "Data";
    private static final String DESTINATION_PHONE_NUMBER = "ServerAddress";

    /**
     * Primary constructor for this class
     *
     * @param http
     *            the {@link AsyncHttpClient} used to communicate with the device
     *            cloud
     * @param devCloudURI
     *            the URI to the device cloud api
     */
    public SmsWsClient(AsyncHttpClient http, URI devCloudURI) {
        this.http = http;
        // Built once and reused; each send takes a fresh builder from it, so concurrent sends do
        // not share builder state.
        uriBuilderFac = UriUtils.getWsUriBuilderFactory(devCloudURI, RESOURCE_NAME);
    }

    public SimpleHttpResponse sendSms(String originatingNumber, String originatingNickname, String message, String
            destinationNumber, String destinationNickname) {
        // Only originatingNumber and message are required here; the other arguments are not
        // checked before they go into the form.
        if (originatingNumber == null) {
            throw new IllegalArgumentException("Must provide valid originatingNumber");
        }

        if (message == null) {
            throw new IllegalArgumentException("Must provide valid message");
        }

        // Setup
        URI uri = uriBuilderFac.newBuilder().build();
        HttpPost post = new HttpPost(uri);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        NameValuePair origNumberPair = new BasicNameValuePair(ORIG_PHONE_NUMBER, originatingNumber);
        nameValuePairs.add(origNumberPair);

        NameValuePair destNumberPair = new BasicNameValuePair(DESTINATION_PHONE_NUMBER, destinationNumber);
        nameValuePairs.add(destNumberPair);

        // A missing nickname becomes an empty string, so the nickname field is still sent, with an
        // empty value.
        if (destinationNickname == null) {
            destinationNickname = "";
        }

        NameValuePair origNicknamePair = new BasicNameValuePair(DESTINATION_NICKNAME, destinationNickname);
        nameValuePairs.add(origNicknamePair);

        NameValuePair messagePair = new BasicNameValuePair(MESSAGE, message);
        nameValuePairs.add(messagePair);

        SimpleHttpResponse response;

        // Make the POST request
        try {
            // The UrlEncodedFormEntity constructor declares UnsupportedEncodingException; it is
            // wrapped in an unchecked exception so sendSms declares no checked exceptions.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
            post.setEntity(entity);
            response = http.execute(post);
        } catch (UnsupportedEncodingException e) {
            log.error("Failed to send POST to SmsReceiveController", e);
            throw new RuntimeException("Failed to send POST to SmsReceiveController", e);
        }

        // The status code is not inspected, so the caller must check it.
        return response;
    }
}

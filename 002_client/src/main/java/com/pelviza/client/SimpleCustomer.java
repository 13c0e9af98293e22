package com.pelviza.client;

import com.pelviza.commons.http.HttpClient;

import java.net.URI;

import org.apache.commons.io.IOUtils;

/**
 * SimpleCustomer implementation for easy API access
 */
public class SimpleCustomer implements Customer {
    private final String user;
    private final String password;
    private final int cstId;
    private final DeviceCloudClient dcClient;

    /**
     * Constructor. Creates a {@link SimpleCustomer}.
     * @param user
     *     username of the customer user
     * @param password
     *     password of the customer user
     * @param dcClient
     *     the device cloud client object
     * @throws Exception
     *     if the UserInfo request fails or the customer is not a customer admin user
     */
    public SimpleCustomer(String user, String password, DeviceCloudClient dcClient) throws Exception {
        this.user = user;
        this.password = password;
        this.dcClient = dcClient;
        // The customer id is fetched once here and kept for the life of the object, so
        // construction needs working credentials and a reachable service.
        AsyncHttpClient client = dcClient.getHttpClient();
        SimpleHttpResponse result = client.get(URI.create("/ws/UserInfo"));
        String val = IOUtils.toString(result.getContent(), "UTF-8");
        if (result.getStatusCode() == 200) {
            // Takes the text between the first cstId tags; a missing or non-numeric value makes
            // Integer.valueOf throw, which also escapes from this constructor.
            this.cstId = Integer.valueOf(HttpClient.getBetween("<cstId>", "</cstId>", val).trim());
            // Ids of 1 or below are rejected, so this object only ever holds a cstId of 2 or more.
            if (this.cstId <= 1 ) {
                throw new Exception("Found unexpected cstId=" + cstId + ", make sure customer credentials are configured to be a customer " +
                        "admin user and not a Digi admin");
            }
        } else {
            // Any status other than 200 fails construction, and the response body is put in the
            // message to help diagnose it.
            throw new Exception("Found bad response for UserInfo statusCode=" + result.getStatusCode() + ", val=" + val);
        }
    }

    @Override
    public String getUsername() {
        return user;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public DeviceCloudClient getDeviceCloudClient() {
        return dcClient;
    }

    @Override
    public int getCstId() {
        return cstId;
    }

}

/*
 * Gets an OAuth2 access token by chaining three HTTP calls against one base URI. It first posts a
 * form login and takes the session id from the JSESSIONID cookie. It then sends an authorize
 * request with that cookie, without following the redirect, and reads the authorization code from
 * the Location query. Finally it exchanges the code at the token endpoint and returns access_token
 * from the JSON reply. getAccessToken is the only public entry point, and each call to it runs the
 * full chain again using the credentials fixed at construction.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.SimpleHttpResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.util.Arrays;

import org.apache.http.Header;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class OAuth2TokenClient {

    /**
     * setPath replaces any path that baseUri already carries, so these paths always start at the
     * host root.
     */
    private static final String OAUTH_TOKEN_URL = "/oauth/token";
    private static final String OAUTH_AUTHORIZE_URL = "/oauth/authorize";
    private static final String FORM_LOGIN_URL = "/j_spring_security_check";
    /**
     * The same client_id goes on both the authorize and the token requests, so the code is
     * exchanged under the client that obtained it.
     */
    private static final String CLIENT_ID = "dc-secure-access";

    private final AsyncHttpClient http;
    private final URI baseUri;
    private final String username;
    private final String password;

    public OAuth2TokenClient(final AsyncHttpClient http, final URI devCloudURI, final String username, final String password) {
        this.http = http;
        this.baseUri = devCloudURI;
        this.username = username;
        this.password = password;
    }

    public String getAccessToken() throws Exception
    {
        // The code argument is worked out while this builder chain is being built, so the login
        // and authorize requests both finish before the token POST exists, and any exception from
        // them comes out of this method.
        URIBuilder uriBuilder = getBaseURIBuilder().setPath(OAUTH_TOKEN_URL).addParameter("client_id", CLIENT_ID)
                                                                             .addParameter("response_type", "code")
                                                                             .addParameter("scope", "SCOPE_INTERACTIVE")
                                                                             .addParameter("grant_type", "authorization_code")
                                                                             .addParameter("code", getAuthorizationCode(getJSessionId(username,
                                                                                                                                      password)));
        HttpPost post = new HttpPost(uriBuilder.build().toString());
        post.addHeader("Content-Type", "application/x-www-form-urlencoded");
        post.addHeader("Cache-Control", "no-cache");
        post.addHeader("Accept", "application/json");

        SimpleHttpResponse resp = http.execute(post);
        String responseString = EntityUtils.toString(resp.getEntity(), "UTF-8");
        // The body must be a JSON object; if it has no access_token member, json.get returns null
        // and the getAsString call below throws.
        JsonElement response = new JsonParser().parse(responseString);

        JsonObject json = response.getAsJsonObject();
        return json.get("access_token").getAsString();
    }

    private String getAuthorizationCode(final String jsessionId) throws Exception
    {
        URIBuilder uriBuilder = getBaseURIBuilder().setPath(OAUTH_AUTHORIZE_URL).addParameter("client_id", CLIENT_ID)
                                                                                .addParameter("user_oauth_approval", "true")
                                                                                .addParameter("response_type", "code")
                                                                                .addParameter("scope", "SCOPE_INTERACTIVE");
        HttpPost post = new HttpPost(uriBuilder.build().toString());
        post.addHeader("Content-Type", "application/x-www-form-urlencoded");
        post.addHeader("Cache-Control", "no-cache");
        post.addHeader("Cookie", "JSESSIONID=" + jsessionId);

        // With redirects off, the 3xx reply still carries the Location header that holds the code.
        SimpleHttpResponse resp = http.execute(post, false); // don't follow redirect so we can obtain auth code
        Header location = resp.getHttpResponse().getFirstHeader("Location");

        // For a Location ending in "?code=xyz&state=1", the split gives "code=xyz" and "state=1".
        // The first element containing "code" is returned minus its five-character prefix, giving
        // "xyz". If no element matches, the method returns null.
        String[] params = new URI(location.getValue()).getQuery().split("&");
        for (String param : params) {
            if (param.contains("code")) {
               return param.substring("code=".length());
            }
        }
        return null;
    }

    private String getJSessionId(final String username, final String password) throws Exception
    {
        URIBuilder uriBuilder = getBaseURIBuilder().setPath(FORM_LOGIN_URL);
        HttpPost post = new HttpPost(uriBuilder.build().toString());
        // Credentials go in the form body as j_username and j_password, URL-encoded as UTF-8.
        post.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("j_username", username),
                                                              new BasicNameValuePair("j_password", password)), "UTF-8"));
        post.addHeader("Content-Type", "application/x-www-form-urlencoded");
        post.addHeader("Cache-Control", "no-cache");

        SimpleHttpResponse resp = http.execute(post, false); // don't follow redirect so we can obtain jsessionid
        // A cookie of "JSESSIONID=abc123; Path=/" yields "abc123": the text after the first "="
        // and before the first ";". If no Set-Cookie header mentions JSESSIONID, the method
        // returns null.
        for (Header header : resp.getHttpResponse().getHeaders("set-cookie")) {
            if (header.getValue().contains("JSESSIONID")) {
                String cookie = header.getValue();
                return cookie.substring(cookie.indexOf("=") + 1 , cookie.indexOf(";"));
            }
        }

        return null;
    }

    /**
     * A new builder on each call keeps the parameters of one request out of the next.
     */
    private URIBuilder getBaseURIBuilder()
    {
        return new URIBuilder(baseUri);
    }
}

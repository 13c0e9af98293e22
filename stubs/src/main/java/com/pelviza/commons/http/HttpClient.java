/*
 * Stand-in for the outside com.pelviza.commons library, which can't be had: a small HTTP client
 * that sends requests for paths below one base URL, with optional Basic authentication, and
 * retries answers of HTTP 429.
 */
package com.pelviza.commons.http;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClient {

    private static final Logger log = LoggerFactory.getLogger(HttpClient.class);

    private final java.net.http.HttpClient client = java.net.http.HttpClient.newBuilder()
            .version(java.net.http.HttpClient.Version.HTTP_1_1).build();
    private final String baseUrl;
    private final String authorization;

    /**
     * @param baseUrl  scheme, host and port, e.g. "http://localhost:8080"; request paths are
     *                 appended to it
     * @param username user for Basic authentication, or null for none
     * @param password password for Basic authentication
     */
    public HttpClient(String baseUrl, String username, String password) {
        this.baseUrl = baseUrl;
        this.authorization = username == null ? null : "Basic " + Base64.getEncoder()
                .encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sends the request, and sends it again after delayMillis while the answer is 429, at most
     * retries more times.
     *
     * @param content           body to send, none when empty
     * @param requestProperties request headers
     * @throws HttpStatusException for an answer of 400 or more
     */
    public HttpResult requestAndRetry429(String method, String path, String content,
            Map<String, String> requestProperties, int retries, long delayMillis)
            throws IOException, HttpStatusException {
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(baseUrl + path))
                .method(method, content == null || content.isEmpty()
                        ? HttpRequest.BodyPublishers.noBody()
                        : HttpRequest.BodyPublishers.ofString(content, StandardCharsets.UTF_8));
        if (authorization != null) {
            builder.header("Authorization", authorization);
        }
        requestProperties.forEach(builder::header);
        HttpRequest request = builder.build();
        try {
            for (int attempt = 0; ; attempt++) {
                HttpResponse<String> response = client.send(request,
                        HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
                int code = response.statusCode();
                if (code == 429 && attempt < retries) {
                    log.debug("{} {} answered 429, retrying in {} ms", method, path, delayMillis);
                    Thread.sleep(delayMillis);
                    continue;
                }
                if (code >= 400) {
                    throw new HttpStatusException(code, response.body());
                }
                return new HttpResult(code, response.body(), response.headers().map());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted during " + method + " " + path, e);
        }
    }

    /**
     * Returns the text between the first start and the end that follows it, or null when either
     * is missing.
     */
    public static String getBetween(String start, String end, String text) {
        int from = text.indexOf(start);
        if (from < 0) {
            return null;
        }
        from += start.length();
        int to = text.indexOf(end, from);
        return to < 0 ? null : text.substring(from, to);
    }

    /**
     * A response below 400: its code, body and headers (header names match in any case).
     */
    public static class HttpResult {
        private final int code;
        private final String response;
        private final Map<String, List<String>> headerFields;

        public HttpResult(int code, String response, Map<String, List<String>> headerFields) {
            this.code = code;
            this.response = response;
            this.headerFields = headerFields;
        }

        public int getCode() {
            return code;
        }

        public String getResponse() {
            return response;
        }

        public Map<String, List<String>> getHeaderFields() {
            return headerFields;
        }
    }

    /**
     * An answer of 400 or more, with its code and body.
     */
    public static class HttpStatusException extends Exception {
        private final int code;
        private final String body;

        public HttpStatusException(int code, String body) {
            super("HTTP status " + code + ": " + body);
            this.code = code;
            this.body = body;
        }

        public int getCode() {
            return code;
        }

        public String getBody() {
            return body;
        }
    }
}

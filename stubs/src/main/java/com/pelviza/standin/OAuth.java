/*
 * Part of the device-cloud stand-in (see CloudStandIn): the three OAuth2 steps OAuth2TokenClient
 * takes (form login, authorize, token). Not the real service.
 */
package com.pelviza.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Any user name with a non-empty password is accepted, unlike a real Spring Security form login,
 * which checks the credentials against its users.
 */
final class OAuth {

    /** User names by session id, authorization code and access token. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    /** The user a Bearer token was issued to, or null. */
    String userOf(String token) {
        return tokens.get(token);
    }

    void handle(HttpExchange ex, String path) throws IOException {
        Map<String, String> q = Http.query(ex);
        switch (path) {
            case "/j_spring_security_check" -> {
                // the credentials come in the form body only, never in the logged URL
                Map<String, String> form = Http.form(ex);
                String user = form.get("j_username");
                String password = form.get("j_password");
                if (user == null || password == null || password.isEmpty()) {
                    throw new Http.Fail(401, "Bad credentials");
                }
                String session = UUID.randomUUID().toString();
                sessions.put(session, user);
                ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
                ex.getResponseHeaders().set("Location", "/");
                Http.send(ex, 302, null, new byte[0]);
            }
            case "/oauth/authorize" -> {
                String session = cookie(ex, "JSESSIONID");
                String user = session == null ? null : sessions.get(session);
                if (user == null) {
                    throw new Http.Fail(401, "No session");
                }
                String code = UUID.randomUUID().toString().replace("-", "");
                codes.put(code, user);
                ex.getResponseHeaders().set("Location", "/oauth/authorized?code=" + code);
                Http.send(ex, 302, null, new byte[0]);
            }
            case "/oauth/token" -> {
                // grant_type and the client are never checked, unlike an OAuth2 token endpoint,
                // which rejects a request without grant_type=authorization_code.
                String user = q.get("code") == null ? null : codes.remove(q.get("code"));
                if (user == null) {
                    throw new Http.Fail(400, "Bad authorization code");
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, user);
                Http.send(ex, 200, "application/json", "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\"}");
            }
            default -> throw new Http.Fail(404, "No such path: " + path);
        }
    }

    private static String cookie(HttpExchange ex, String name) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return null;
    }
}

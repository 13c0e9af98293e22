/*
 * Stand-in for the device cloud, not the real service: a plain in-memory server that lets the
 * library's own code run here. It holds no built-in data; every answer is computed from what
 * clients sent before. No persistence, permissions or validation beyond what a client path needs.
 * Every wire format is taken from the library's own converters, mixins and resources.
 *
 * Parts: XmlServices (legacy /ws/<Name>, FileData, Messaging, device upload, UserInfo),
 * SciService (/ws/sci), JsonServices (/ws/v1/...), PushServer (TCP and HTTP monitors) and
 * OAuth (/j_spring_security_check, /oauth/...).
 */
package com.pelviza.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloudStandIn {

    private static final Logger log = LoggerFactory.getLogger(CloudStandIn.class);

    /** The TCP push port fixed by com.pelviza.client.push.Protocol.PORT in 003_push. */
    public static final int PUSH_PORT = 3200;

    private final HttpServer server;
    private final ExecutorService pool;
    private final OAuth oauth = new OAuth();
    private final PushServer push;
    private final XmlServices xml;
    private final SciService sci;
    private final JsonServices json;

    private CloudStandIn(int httpPort, int pushPort) throws IOException {
        xml = new XmlServices(Integer.getInteger("standin.cstId", 2));
        push = new PushServer(xml, pushPort);
        xml.setPush(push);
        sci = new SciService(xml, push);
        json = new JsonServices(xml);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /**
     * Starts HTTP and TCP push on 127.0.0.1; the HTTP port comes from the system property
     * standin.port (default 8080), the customer id GET /ws/UserInfo gives from standin.cstId
     * (default 2).
     */
    public static void main(String[] args) throws IOException {
        CloudStandIn standIn = start(Integer.getInteger("standin.port", 8080), PUSH_PORT);
        System.out.println("Cloud stand-in: HTTP on 127.0.0.1:" + standIn.getPort() + ", TCP push on 127.0.0.1:"
                + standIn.push.getPort());
    }

    /**
     * @param httpPort 0 for a free port
     * @param pushPort 0 or less for no TCP push server (HTTP monitors still get their pushes)
     */
    public static CloudStandIn start(int httpPort, int pushPort) throws IOException {
        return new CloudStandIn(httpPort, pushPort);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        push.stop();
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = Http.path(ex);
            if (path.startsWith("/j_spring_security_check") || path.startsWith("/oauth/")) {
                oauth.handle(ex, path);
                return;
            }
            if (!path.equals("/ws") && !path.startsWith("/ws/")) {
                throw new Http.Fail(404, "No such path: " + path);
            }
            String user = user(ex);
            if (user == null) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"standin\"");
                throw new Http.Fail(401, "Unauthorized");
            }
            if (path.matches("/ws/v(?!1/)[^/]*/.*")) {
                throw new Http.Fail(400, "Unsupported version: " + path.split("/")[2]);
            } else if (path.startsWith("/ws/v1/")) {
                json.handle(ex, path.substring("/ws/v1/".length()));
            } else if (path.equals("/ws/sci") || path.startsWith("/ws/sci/")) {
                sci.handle(ex, path.substring("/ws/sci".length()));
            } else {
                xml.handle(ex, path.substring("/ws".length()), user);
            }
        } catch (Http.Fail f) {
            Http.error(ex, f.status, f.getMessage());
        } catch (Exception e) {
            log.error("Stand-in failed on {} {}", ex.getRequestMethod(), ex.getRequestURI(), e);
            Http.error(ex, 500, e.toString());
        } finally {
            ex.close();
        }
    }

    /**
     * The caller: Basic with any user and a non-empty password, or Bearer with an issued token;
     * null when neither.
     */
    private String user(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null) {
            return null;
        }
        if (auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return oauth.userOf(auth.substring(7).trim());
        }
        if (auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            try {
                String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
                int colon = pair.indexOf(':');
                if (colon >= 0 && colon < pair.length() - 1) {
                    return pair.substring(0, colon);
                }
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }
}

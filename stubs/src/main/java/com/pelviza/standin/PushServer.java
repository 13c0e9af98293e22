/*
 * Part of the device-cloud stand-in (see CloudStandIn): push monitors. TCP monitors connect with
 * the framing of 003_push's Protocol (ConnectRequest, ConnectResponse, PublishMessage,
 * PublishMessageReceived); HTTP monitors get the same payload sent to their monTransportUrl. Not
 * the real service.
 */
package com.pelviza.standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Deflater;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class PushServer {

    private static final Logger log = LoggerFactory.getLogger(PushServer.class);

    private static final short CONNECT_REQUEST = 0x0001;
    private static final short CONNECT_RESPONSE = 0x0002;
    private static final short PUBLISH_MESSAGE = 0x0003;

    private final XmlServices xml;
    private final ServerSocket serverSocket;
    private final Thread acceptor;
    /** Open TCP connections by monitor id. */
    private final Map<String, List<Socket>> connections = new HashMap<>();
    /** Sends one message after the other, in the order the changes happened. */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> daemon(r, "standin-push-send"));
    private short dataBlockId;

    PushServer(XmlServices xml, int port) throws IOException {
        this.xml = xml;
        if (port > 0) {
            // This stub listens on the loopback address only, so monitors on other hosts cannot
            // connect as they could to a cloud push service.
            serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            acceptor = daemon(this::acceptLoop, "standin-push-accept");
            acceptor.start();
        } else {
            serverSocket = null;
            acceptor = null;
        }
    }

    /** The TCP push port, or -1 when there is no TCP push server. */
    int getPort() {
        return serverSocket == null ? -1 : serverSocket.getLocalPort();
    }

    void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
                // the port is free only once the accept that was waiting on it has returned
                acceptor.join();
            }
        } catch (IOException | InterruptedException e) {
            log.debug("Closing push server socket", e);
        }
        synchronized (this) {
            connections.values().forEach(list -> list.forEach(PushServer::close));
            connections.clear();
        }
        sender.shutdownNow();
    }

    /** Closes the connections of a deleted monitor. */
    synchronized void monitorDeleted(String monId) {
        List<Socket> list = connections.remove(monId);
        if (list != null) {
            list.forEach(PushServer::close);
        }
    }

    /**
     * Sends one create, update or delete of a stored item to each monitor whose monTopic (a part
     * before any "/", of a comma separated list) names its resource.
     */
    void publish(String name, String key, String operation, Element item) {
        String timestamp = Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
        for (Element mon : xml.elements("Monitor")) {
            if (!topicMatches(Http.text(mon, "monTopic"), name)) {
                continue;
            }
            boolean json = "json".equalsIgnoreCase(Http.text(mon, "monFormatType"));
            boolean zlib = "zlib".equalsIgnoreCase(Http.text(mon, "monCompression"));
            String topic = name + "/" + key;
            byte[] payload = json ? jsonPayload(topic, operation, timestamp, item) : xmlPayload(topic, operation, timestamp, item);
            if (zlib) {
                payload = deflate(payload);
            }
            byte[] body = payload;
            String monId = Http.text(mon, "monId");
            if ("http".equalsIgnoreCase(Http.text(mon, "monTransportType"))) {
                String url = Http.text(mon, "monTransportUrl");
                String method = Http.text(mon, "monTransportMethod");
                sender.execute(() -> sendHttp(url, method, body, json));
            } else {
                sender.execute(() -> sendTcp(monId, body, zlib, json));
            }
        }
    }

    private static boolean topicMatches(String monTopic, String name) {
        if (monTopic == null) {
            return false;
        }
        for (String t : monTopic.split(",")) {
            if (t.trim().split("/")[0].equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static byte[] xmlPayload(String topic, String operation, String timestamp, Element item) {
        Document doc = Http.newDocument();
        Element root = doc.createElement("Document");
        Element msg = Http.add(root, "Msg", null);
        msg.setAttribute("topic", topic);
        msg.setAttribute("operation", operation);
        msg.setAttribute("timestamp", timestamp);
        msg.appendChild(doc.importNode(item, true));
        return Http.toXml(root, "UTF-8").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] jsonPayload(String topic, String operation, String timestamp, Element item) {
        ObjectNode msg = JsonNodeFactory.instance.objectNode();
        msg.put("topic", topic);
        msg.put("operation", operation);
        msg.put("timestamp", timestamp);
        msg.set(item.getTagName(), toJson(item));
        ObjectNode root = JsonNodeFactory.instance.objectNode();
        root.putObject("Document").set("Msg", msg);
        try {
            return new ObjectMapper().writeValueAsBytes(root);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An element as JSON: leaf elements become strings, repeated names arrays.
     */
    private static com.fasterxml.jackson.databind.JsonNode toJson(Element el) {
        ObjectNode obj = JsonNodeFactory.instance.objectNode();
        boolean hasChildren = false;
        for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            hasChildren = true;
            Element c = (Element) n;
            com.fasterxml.jackson.databind.JsonNode value = toJson(c);
            com.fasterxml.jackson.databind.JsonNode prior = obj.get(c.getTagName());
            if (prior == null) {
                obj.set(c.getTagName(), value);
            } else if (prior instanceof ArrayNode) {
                ((ArrayNode) prior).add(value);
            } else {
                obj.putArray(c.getTagName()).add(prior).add(value);
            }
        }
        return hasChildren ? obj : JsonNodeFactory.instance.textNode(el.getTextContent());
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }

    /** Only local addresses are sent to; others are logged and skipped. */
    private static void sendHttp(String url, String method, byte[] body, boolean json) {
        try {
            URL u = new URL(url);
            if (!u.getHost().equals("localhost") && !u.getHost().equals("127.0.0.1")) {
                log.warn("Not sending push to non-local monitor URL {}", url);
                return;
            }
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod(method == null || method.isEmpty() ? "PUT" : method.toUpperCase());
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", json ? "application/json" : "text/xml");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
            c.getResponseCode();
            c.disconnect();
        } catch (Exception e) {
            log.warn("HTTP push to {} failed: {}", url, e.toString());
        }
    }

    private void sendTcp(String monId, byte[] payload, boolean zlib, boolean json) {
        List<Socket> targets;
        synchronized (this) {
            targets = new ArrayList<>(connections.getOrDefault(monId, List.of()));
            dataBlockId++;
        }
        for (Socket s : targets) {
            try {
                DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
                out.writeShort(PUBLISH_MESSAGE);
                out.writeInt(10 + payload.length);
                out.writeShort(dataBlockId);
                out.writeShort(1);
                out.writeByte(zlib ? 1 : 0);
                out.writeByte(json ? 1 : 0);
                out.writeInt(payload.length);
                out.write(payload);
                out.flush();
            } catch (IOException e) {
                log.debug("TCP push to monitor {} failed", monId, e);
                drop(monId, s);
            }
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                daemon(() -> serve(s), "standin-push-conn").start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    log.warn("Push accept failed", e);
                }
            }
        }
    }

    /**
     * Answers a ConnectRequest with 200, 400 for an unknown monitor id or 401 for an empty
     * password, then reads (and drops) the client's PublishMessageReceived frames until it goes.
     */
    private void serve(Socket s) {
        String monId = null;
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            if (in.readShort() != CONNECT_REQUEST) {
                close(s);
                return;
            }
            in.readInt();
            in.readShort();
            // The user name is read and dropped, and any non-empty password passes, so no
            // credentials are checked here as a real service would check them; only the monitor id
            // must match a stored Monitor.
            in.readNBytes(in.readUnsignedShort());
            String password = new String(in.readNBytes(in.readUnsignedShort()), StandardCharsets.ISO_8859_1);
            String id = Integer.toString(in.readInt());
            boolean known = xml.elements("Monitor").stream().anyMatch(m -> id.equals(Http.text(m, "monId")));
            short status = (short) (password.isEmpty() ? 401 : known ? 200 : 400);
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            synchronized (this) {
                out.writeShort(CONNECT_RESPONSE);
                out.writeInt(4);
                out.writeShort(status);
                out.writeShort(0);
                out.flush();
                if (status == 200) {
                    monId = id;
                    connections.computeIfAbsent(id, k -> new ArrayList<>()).add(s);
                }
            }
            if (monId == null) {
                close(s);
                return;
            }
            while (true) {
                in.readShort();
                in.skipNBytes(in.readInt());
            }
        } catch (IOException e) {
            if (monId != null) {
                drop(monId, s);
            } else {
                close(s);
            }
        }
    }

    private synchronized void drop(String monId, Socket s) {
        List<Socket> list = connections.get(monId);
        if (list != null) {
            list.remove(s);
        }
        close(s);
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            log.debug("Closing push socket", e);
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }
}

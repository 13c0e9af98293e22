/*
 * Part of the device-cloud stand-in (see CloudStandIn): small request and response helpers shared
 * by its parts. Not the real service.
 */
package com.pelviza.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Http {

    private Http() {
    }

    /**
     * Thrown by a part to answer with this status and an {@code <error>} body.
     */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * The decoded request path with repeated slashes collapsed, e.g. "/ws//Checkpoint/" gives
     * "/ws/Checkpoint/".
     */
    static String path(HttpExchange ex) {
        return ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
    }

    /**
     * The query parameters, decoded; the first value of a repeated name wins.
     */
    static Map<String, String> query(HttpExchange ex) {
        return params(ex.getRequestURI().getRawQuery());
    }

    /**
     * The parameters of an application/x-www-form-urlencoded body, decoded.
     */
    static Map<String, String> form(HttpExchange ex) throws IOException {
        return params(new String(body(ex), StandardCharsets.UTF_8));
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.putIfAbsent(name, value);
        }
        return params;
    }

    static byte[] body(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    /**
     * Always sends a fixed length, since the library reads Content-Length of error bodies; an empty
     * body is sent as no body.
     */
    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            ex.getResponseHeaders().set("Content-Type", contentType);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        send(ex, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    static void sendXml(HttpExchange ex, int status, Node node) throws IOException {
        send(ex, status, "application/xml", toXml(node, "UTF-8").getBytes(StandardCharsets.UTF_8));
    }

    static void error(HttpExchange ex, int status, String message) throws IOException {
        Document doc = newDocument();
        Element error = doc.createElement("error");
        error.setTextContent(message == null ? "error" : message);
        sendXml(ex, status, error);
    }

    static Document newDocument() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Document parseXml(byte[] xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new java.io.ByteArrayInputStream(xml));
        } catch (Exception e) {
            throw new Fail(400, "Malformed XML: " + e.getMessage());
        }
    }

    /**
     * No declaration and no indentation; characters the encoding lacks are written as character
     * references.
     */
    static String toXml(Node node, String encoding) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.setOutputProperty(OutputKeys.ENCODING, encoding);
            StringWriter out = new StringWriter();
            t.transform(new DOMSource(node), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Appends a child element holding text and returns it.
     */
    static Element add(Element parent, String name, Object text) {
        Element child = parent.getOwnerDocument().createElement(name);
        if (text != null) {
            child.setTextContent(text.toString());
        }
        parent.appendChild(child);
        return child;
    }

    /**
     * A {@code <result>} with the offset envelope OffsetGetResponse reads; the caller appends the
     * items.
     */
    static Element offsetResult(int total, int start, int size, int count) {
        Element result = newDocument().createElement("result");
        add(result, "resultTotalRows", total);
        add(result, "requestedStartRow", start);
        add(result, "resultSize", count);
        add(result, "requestedSize", size);
        add(result, "remainingSize", Math.max(0, total - start - count));
        return result;
    }

    /**
     * The text of the first element with this name below el, or null.
     */
    static String text(Element el, String name) {
        Node n = el.getElementsByTagName(name).item(0);
        return n == null ? null : n.getTextContent();
    }
}

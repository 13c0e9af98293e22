/*
 * Part of the device-cloud stand-in (see CloudStandIn): the firmware service /ws/v1/firmware/...,
 * as FirmwareWsClient uses it. Not the real service. Each image is kept with the record the client
 * reads (FirmwareResource's fields), keyed by vendor id, type, firmware version and artifact id.
 */
package com.pelviza.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

final class FirmwareService {

    private final JsonServices json;
    private final ObjectMapper mapper = new ObjectMapper();
    private final List<ObjectNode> firmware = new ArrayList<>();
    private final Map<ObjectNode, byte[]> images = new IdentityHashMap<>();

    FirmwareService(JsonServices json) {
        this.json = json;
    }

    /**
     * @param p the path after /ws/v1/firmware/, without leading or trailing slashes
     */
    void handle(HttpExchange ex, String p, Map<String, String> q) throws IOException {
        String method = ex.getRequestMethod();
        String[] parts = p.split("/", 3);
        if (parts[0].equals("image") && parts.length == 2 && method.equals("GET")) {
            // vendor id, type, internal version, "", "", artifact id, expiry; hex of the joined text
            String[] id = new String(HexFormat.of().parseHex(parts[1]), StandardCharsets.UTF_8).split("\n", -1);
            for (ObjectNode f : firmware) {
                if (f.get("vendor_id").asLong() == Long.parseLong(id[0]) && f.get("type").asText().equals(id[1])
                        && version(f.get("firmware_version").asText()) == Long.parseLong(id[2])
                        && (id[5].isEmpty() || id[5].equals(f.path("artifact_id").asText(null)))) {
                    Http.send(ex, 200, "application/octet-stream", images.get(f));
                    return;
                }
            }
            throw new Http.Fail(404, "No such image");
        }
        if (p.equals("inventory_with_list") && method.equals("POST")) {
            List<ObjectNode> found = new ArrayList<>();
            for (JsonNode pair : mapper.readTree(Http.body(ex)).path("list")) {
                for (ObjectNode f : firmware) {
                    if (f.get("vendor_id").asLong() == pair.path("vendor_id").asLong()
                            && f.get("type").asText().equals(pair.path("type").asText())) {
                        found.add(f);
                    }
                }
            }
            json.sendJson(ex, 200, json.page(found, Map.of()));
            return;
        }
        if (!parts[0].equals("inventory") && !parts[0].equals("rehash")) {
            throw new Http.Fail(404, "No such firmware path: " + p);
        }
        Long vendor = parts.length > 1 ? Long.parseLong(parts[1].replace(".xml", ""), 16) : null;
        String type = parts.length > 2 ? parts[2].replace(".xml", "") : null;
        String version = q.get("firmware_version");
        String artifact = q.get("artifact_id");
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode f : firmware) {
            if ((vendor == null || vendor == f.get("vendor_id").asLong())
                    && (type == null || type.equals(f.get("type").asText()))
                    && (version == null || version.equals(f.get("firmware_version").asText()))
                    && (artifact == null || artifact.equals(f.path("artifact_id").asText(null)))
                    && (q.get("device_type_internal") == null
                            || Integer.parseInt(q.get("device_type_internal"), 16) == f.path("device_type_internal").asInt(-1))) {
                found.add(f);
            }
        }
        switch (method) {
            case "POST" -> {
                if (vendor == null || type == null || version == null) {
                    throw new Http.Fail(400, "Vendor id, type and firmware_version are required");
                }
                firmware.removeAll(found);
                byte[] image = Http.body(ex);
                String filename = q.get("filename");
                String contentType = ex.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.startsWith("multipart/form-data")) {
                    String[] part = Multipart.file(image, contentType, "data");
                    filename = part[0];
                    image = part[1].getBytes(StandardCharsets.ISO_8859_1);
                }
                ObjectNode f = mapper.createObjectNode();
                f.put("vendor_id", vendor);
                f.put("type", type);
                f.put("firmware_version", version);
                f.put("file_size", image.length);
                f.put("artifact_id", artifact);
                if (q.get("device_type_internal") != null) {
                    f.put("device_type_internal", Integer.parseInt(q.get("device_type_internal"), 16));
                }
                f.put("production", Boolean.valueOf(q.getOrDefault("production", "true")));
                f.put("deprecated", Boolean.valueOf(q.getOrDefault("deprecated", "false")));
                f.put("filename", filename);
                f.put("information_link", q.get("information_link"));
                f.put("security_related", q.get("security_related"));
                f.put("firmware_status", q.get("firmware_status"));
                hash(f, image);
                firmware.add(f);
                images.put(f, image);
                json.sendJson(ex, 200, f);
            }
            case "GET" -> {
                if (type != null && version != null) {
                    if (found.isEmpty()) {
                        throw new Http.Fail(404, "No such firmware");
                    }
                    json.sendJson(ex, 200, found.get(0));
                } else {
                    json.sendJson(ex, 200, json.page(found, q));
                }
            }
            case "PUT" -> {
                if (found.isEmpty()) {
                    throw new Http.Fail(404, "No such firmware");
                }
                ObjectNode f = found.get(0);
                if (parts[0].equals("rehash")) {
                    hash(f, images.get(f));
                } else {
                    JsonNode update = mapper.readTree(Http.body(ex));
                    update.fields().forEachRemaining(e -> f.set(e.getKey(), e.getValue()));
                }
                json.sendJson(ex, 200, f);
            }
            case "DELETE" -> {
                firmware.removeAll(found);
                found.forEach(images::remove);
                ex.getResponseHeaders().set("Deleted-Count", Integer.toString(found.size()));
                Http.send(ex, 204, null, new byte[0]);
            }
            default -> throw new Http.Fail(405, "Method not allowed");
        }
    }

    private static void hash(ObjectNode f, byte[] image) {
        try {
            f.put("sha_512", HexFormat.of().formatHex(MessageDigest.getInstance("SHA-512").digest(image)));
            f.put("sha3_512", HexFormat.of().formatHex(MessageDigest.getInstance("SHA3-512").digest(image)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The dotted version "a.b.c.d" as one number, a being the highest byte. */
    private static long version(String dotted) {
        long v = 0;
        for (String b : dotted.split("\\.")) {
            v = (v << 8) + Long.parseLong(b);
        }
        return v;
    }

    /** Reads one file part out of a multipart/form-data body. */
    static final class Multipart {

        private Multipart() {
        }

        /**
         * @return the part's file name (or null) and its content as ISO-8859-1 text (byte for byte)
         */
        static String[] file(byte[] body, String contentType, String field) {
            String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) {
                    continue;
                }
                String headers = part.substring(0, end);
                if (!headers.contains("name=\"" + field + "\"")) {
                    continue;
                }
                String name = headers.matches("(?s).*filename=\"([^\"]*)\".*")
                        ? headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1") : null;
                String content = part.substring(end + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                return new String[] {name, content};
            }
            throw new Http.Fail(400, "No part named " + field);
        }
    }
}

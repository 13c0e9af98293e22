/*
 * Part of the device-cloud stand-in (see CloudStandIn): the files service /ws/v1/files/..., as
 * FilesWsClient uses it. Not the real service. A file is kept as the record the client reads
 * (fileset, name, size, content_type); filesets exist while they hold files.
 */
package com.pelviza.standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FilesService {

    private final JsonServices json;
    private final ObjectMapper mapper = new ObjectMapper();
    /** File records by fileset and file name. */
    private final Map<String, LinkedHashMap<String, ObjectNode>> sets = new LinkedHashMap<>();

    FilesService(JsonServices json) {
        this.json = json;
    }

    /**
     * @param p the path after /ws/v1/files/, without leading or trailing slashes
     */
    void handle(HttpExchange ex, String p, Map<String, String> q) throws IOException {
        String method = ex.getRequestMethod();
        String[] parts = p.split("/", 3);
        String set = parts.length > 1 ? parts[1] : null;
        String name = parts.length > 2 ? parts[2] : null;
        if (p.equals("sets/inventory") && method.equals("GET")) {
            json.sendJson(ex, 200, json.page(setItems(), q));
        } else if (p.equals("sets/bulk") && method.equals("GET")) {
            JsonServices.sendCsv(ex, setItems());
        } else if (p.startsWith("sets/inventory/") && method.equals("DELETE")) {
            Map<String, ObjectNode> gone = sets.remove(p.substring("sets/inventory/".length()));
            deleted(ex, gone == null ? 0 : gone.size());
        } else if (parts[0].equals("bulk") && method.equals("GET")) {
            JsonServices.sendCsv(ex, files(set));
        } else if (parts[0].equals("copy") && method.equals("POST") && set != null) {
            for (ObjectNode f : files(q.get("source_fileset"))) {
                add(set, f.get("name").asText(), f.get("size").asLong(), f.path("content_type").asText(null));
            }
            Http.send(ex, 200, null, new byte[0]);
        } else if (parts[0].equals("inventory") && method.equals("POST") && name != null) {
            byte[] body = Http.body(ex);
            json.sendJson(ex, 200, add(set, name, body.length, ex.getRequestHeaders().getFirst("Content-Type")));
        } else if (parts[0].equals("inventory") && method.equals("GET")) {
            if (name == null) {
                json.sendJson(ex, 200, json.page(files(set), q));
                return;
            }
            ObjectNode f = sets.getOrDefault(set, new LinkedHashMap<>()).get(name);
            if (f == null) {
                throw new Http.Fail(404, "No such file: " + set + "/" + name);
            }
            json.sendJson(ex, 200, f);
        } else if (parts[0].equals("inventory") && method.equals("DELETE") && name != null) {
            Map<String, ObjectNode> files = sets.getOrDefault(set, new LinkedHashMap<>());
            int count = files.remove(name) == null ? 0 : 1;
            if (files.isEmpty()) {
                sets.remove(set);
            }
            deleted(ex, count);
        } else {
            throw new Http.Fail(404, "No such files path: " + p);
        }
    }

    private ObjectNode add(String set, String name, long size, String contentType) {
        ObjectNode f = mapper.createObjectNode();
        f.put("fileset", set);
        f.put("name", name);
        f.put("size", size);
        f.put("content_type", contentType);
        sets.computeIfAbsent(set, s -> new LinkedHashMap<>()).put(name, f);
        return f;
    }

    /** The files of one fileset, or of all when set is null. */
    private List<ObjectNode> files(String set) {
        List<ObjectNode> all = new ArrayList<>();
        sets.forEach((s, files) -> {
            if (set == null || set.equals(s)) {
                all.addAll(files.values());
            }
        });
        return all;
    }

    private List<ObjectNode> setItems() {
        List<ObjectNode> items = new ArrayList<>();
        sets.keySet().forEach(s -> items.add(mapper.createObjectNode().put("name", s)));
        return items;
    }

    private static void deleted(HttpExchange ex, int count) throws IOException {
        ex.getResponseHeaders().set("Deleted-Count", Integer.toString(count));
        Http.send(ex, 204, null, new byte[0]);
    }
}

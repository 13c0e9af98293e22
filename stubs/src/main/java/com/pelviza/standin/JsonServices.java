/*
 * Part of the device-cloud stand-in (see CloudStandIn): the JSON services /ws/v1/<api>/..., kept
 * as one generic store of JSON objects by collection path and key. Not the real service. Pages
 * are {"count","start","size","total","list"} as the library's page mixins read them.
 *
 * Paths a client only reads (reports, metadata, events, ...) serve what was stored at that path
 * before: a test first writes its input there with a plain HTTP PUT or POST. To serve another API,
 * extend the tables below or add a case in handle.
 */
package com.pelviza.standin;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class JsonServices {

    /**
     * The field an item is keyed by, for collections below these paths; all others are keyed by
     * "id". An item without its key field gets the next number in it.
     */
    private static final Map<String, String> KEY_FIELDS = Map.of(
            "users", "username",
            "groups", "path",
            "subaccounts", "customer_id",
            "subaccount", "customer_id",
            "settings", "name",
            "network_interfaces", "device_id",
            "notifications/type", "name");

    /** APIs whose POST to a collection answers the stored object; the others answer a page. */
    private static final Set<String> OBJECT_POST = Set.of("configs", "automations", "notifications", "files", "subaccounts",
            "subaccount");

    /** Action paths that store into or remove from another collection (run, publish, retract, import). */
    private static final Map<String, String> ALIASES = Map.of(
            "automations/run", "automations/runs/inventory",
            "notifications/publish", "notifications/inventory",
            "notifications/retract", "notifications/inventory",
            "health_configs/import", "health_configs/inventory");

    private final ObjectMapper mapper = new ObjectMapper();
    /** Items by collection path (e.g. "devices/inventory") and key. */
    private final Map<String, LinkedHashMap<String, ObjectNode>> collections = new HashMap<>();
    /** Bodies that are not JSON (file contents, images), by path. */
    private final Map<String, byte[]> raw = new HashMap<>();
    private final Map<String, Long> counters = new HashMap<>();
    private final FilesService files = new FilesService(this);
    private final FirmwareService firmware = new FirmwareService(this);
    private final AutomationRuns runs = new AutomationRuns(this);

    /**
     * @param path the path after /ws/v1/, e.g. "devices/inventory/00000000-00000000-00000000-00000001"
     */
    synchronized void handle(HttpExchange ex, String path) throws IOException {
        String p = path.replaceAll("^/+|/+$", "");
        if (p.equals("subaccount")) {
            // the deprecated subaccount service creates at its root and lists its inventory
            p = "subaccount/inventory";
        }
        for (Map.Entry<String, String> e : ALIASES.entrySet()) {
            if (p.equals(e.getKey()) || p.startsWith(e.getKey() + "/")) {
                p = e.getValue() + p.substring(e.getKey().length());
            }
        }
        if (p.startsWith("automations/runs/")) {
            runs.handle(ex, p.substring("automations/runs/".length()));
            return;
        }
        Map<String, String> q = Http.query(ex);
        if (p.startsWith("files/") || p.startsWith("firmware/")) {
            String rest = p.substring(p.indexOf('/') + 1);
            if (p.startsWith("files/")) {
                files.handle(ex, rest, q);
            } else {
                firmware.handle(ex, rest, q);
            }
            return;
        }
        if (p.startsWith("reports/") && !ex.getRequestMethod().equals("GET")) {
            // Reports are only read: a body written there is kept as it is and served back; an
            // empty PUT (a health history rollup) answers what is kept at <path>/status.
            byte[] body = Http.body(ex);
            if (body.length > 0) {
                raw.put(p, body);
            }
            Http.send(ex, 200, "application/json", body.length > 0 ? body : raw.getOrDefault(p + "/status", "{}".getBytes()));
            return;
        }
        switch (ex.getRequestMethod()) {
            case "GET" -> get(ex, p, q);
            case "POST", "PUT" -> store(ex, p, Http.body(ex), ex.getRequestMethod().equals("POST"));
            case "DELETE" -> {
                int count = raw.remove(p) == null ? 0 : 1;
                String[] at = locate(p);
                if (at != null) {
                    collections.get(at[0]).remove(at[1]);
                    count++;
                } else if (collections.containsKey(p)) {
                    Map<String, ObjectNode> items = collections.get(p);
                    List<ObjectNode> gone = query(new ArrayList<>(items.values()), q);
                    items.values().removeAll(gone);
                    count += gone.size();
                }
                ex.getResponseHeaders().set("Deleted-Count", Integer.toString(count));
                Http.send(ex, 204, null, new byte[0]);
            }
            default -> throw new Http.Fail(405, "Method not allowed");
        }
    }

    private void get(HttpExchange ex, String p, Map<String, String> q) throws IOException {
        if (raw.containsKey(p)) {
            Http.send(ex, 200, "application/octet-stream", raw.get(p));
            return;
        }
        if (p.endsWith("/bulk") || p.contains("/bulk/")) {
            String of = p.endsWith("/bulk") ? p.substring(0, p.length() - 4) + "inventory" : p.replace("/bulk/", "/");
            sendCsv(ex, query(new ArrayList<>(collections.getOrDefault(of, new LinkedHashMap<>()).values()), q));
            return;
        }
        String[] at = locate(p);
        if (at != null) {
            sendJson(ex, 200, collections.get(at[0]).get(at[1]));
            return;
        }
        sendJson(ex, 200, page(new ArrayList<>(collections.getOrDefault(p, new LinkedHashMap<>()).values()), q));
    }

    /**
     * POST stores into the collection at the path; PUT of an object updates the item at the path
     * (its fields are merged into the stored ones) or stores it there, PUT of an array stores into
     * the collection at the path. A POST or PUT with no body (unlock) is an action on the item above
     * the path and answers that item.
     */
    private void store(HttpExchange ex, String p, byte[] body, boolean post) throws IOException {
        if (body.length == 0) {
            String[] at = locate(p.contains("/") ? p.substring(0, p.lastIndexOf('/')) : p);
            sendJson(ex, 200, at == null ? mapper.createObjectNode() : collections.get(at[0]).get(at[1]));
            return;
        }
        JsonNode node;
        try {
            node = mapper.readTree(body);
        } catch (JsonProcessingException e) {
            raw.put(p, body);
            sendJson(ex, 200, mapper.createObjectNode());
            return;
        }
        if (post && p.equals("firmware_updates/inventory")) {
            // A firmware update request starts one update per target device, kept by device id.
            List<ObjectNode> started = new ArrayList<>();
            for (JsonNode device : node.path("targets").path("devices")) {
                ObjectNode update = mapper.createObjectNode().put("device_id", device.asText()).put("status", "submitted")
                        .put("version", node.path("version").asText(null)).put("file", node.path("file").asText(null));
                started.add(put(p, update, device.asText()));
            }
            sendJson(ex, 200, page(started, Map.of()));
        } else if (post && p.equals("streams/history")) {
            // History entries are kept under their stream, where the history of a stream is read.
            List<ObjectNode> stored = new ArrayList<>();
            for (JsonNode n : node.isArray() ? node : mapper.createArrayNode().add(node)) {
                stored.add(put(p + "/" + object(n).path("stream_id").asText(), object(n), null));
            }
            sendJson(ex, 200, page(stored, Map.of()));
        } else if (node.isArray()) {
            List<ObjectNode> stored = new ArrayList<>();
            node.forEach(n -> stored.add(put(p, object(n), null)));
            sendJson(ex, 200, page(stored, Map.of()));
        } else if (post) {
            ObjectNode stored = put(p, object(node), null);
            String api = p.contains("/") ? p.substring(0, p.indexOf('/')) : p;
            boolean asPage = p.endsWith("inventory") && !OBJECT_POST.contains(api);
            sendJson(ex, 200, asPage ? page(List.of(stored), Map.of()) : stored);
        } else {
            String[] at = locate(p);
            for (int i = p.indexOf('/'); at == null && i > 0; i = p.indexOf('/', i + 1)) {
                // a key holding slashes (a setting name): the collection whose key field the body gives
                if (p.substring(i + 1).equals(node.path(keyField(p.substring(0, i))).asText(null))) {
                    at = new String[] {p.substring(0, i), p.substring(i + 1)};
                }
            }
            if (at == null) {
                int slash = p.lastIndexOf('/');
                at = new String[] {slash < 0 ? "" : p.substring(0, slash), p.substring(slash + 1)};
            }
            sendJson(ex, 200, put(at[0], object(node), at[1]));
        }
    }

    /**
     * Stores an item in a collection under the given key, or else its key field, or else the next
     * number written into its key field; fields of an item already there are kept unless given anew.
     */
    private ObjectNode put(String collection, ObjectNode item, String key) {
        String field = keyField(collection);
        if (key == null && item.hasNonNull(field)) {
            key = item.get(field).asText();
        }
        if (key == null) {
            long n = counters.merge(collection, 1L, Long::sum);
            item.put(field, n);
            key = Long.toString(n);
        }
        LinkedHashMap<String, ObjectNode> items = collections.computeIfAbsent(collection, c -> new LinkedHashMap<>());
        ObjectNode old = items.get(key);
        if (old != null) {
            old.setAll(item);
            return old;
        }
        items.put(key, item);
        return item;
    }

    private static String keyField(String collection) {
        for (Map.Entry<String, String> e : KEY_FIELDS.entrySet()) {
            if (collection.equals(e.getKey()) || collection.startsWith(e.getKey() + "/")) {
                return e.getValue();
            }
        }
        return "id";
    }

    /**
     * The collection and key of a stored item at this path, trying the longest collection first
     * (keys such as group paths and stream ids hold slashes); null when there is none.
     */
    private String[] locate(String p) {
        for (int i = p.lastIndexOf('/'); i > 0; i = p.lastIndexOf('/', i - 1)) {
            Map<String, ObjectNode> items = collections.get(p.substring(0, i));
            if (items != null && items.containsKey(p.substring(i + 1))) {
                return new String[] {p.substring(0, i), p.substring(i + 1)};
            }
        }
        return null;
    }

    /**
     * Items matching the "query" parameter's equality terms and, when start_time or end_time is
     * given (epoch milliseconds or ISO 8601), whose "timestamp" lies in [start_time, end_time];
     * items without a timestamp of either form are kept, and bounds of other forms are not applied.
     */
    private static List<ObjectNode> query(List<ObjectNode> items, Map<String, String> q) {
        List<ObjectNode> found = Conditions.parse(q.get("query")).filter(items, (n, f) -> n.hasNonNull(f) ? n.get(f).asText() : null);
        long from;
        long to;
        try {
            from = q.containsKey("start_time") ? millis(q.get("start_time")) : Long.MIN_VALUE;
            to = q.containsKey("end_time") ? millis(q.get("end_time")) : Long.MAX_VALUE;
        } catch (RuntimeException e) {
            return found;
        }
        if (from != Long.MIN_VALUE || to != Long.MAX_VALUE) {
            found = found.stream().filter(n -> {
                try {
                    long t = millis(n.get("timestamp").asText());
                    return t >= from && t <= to;
                } catch (RuntimeException e) {
                    return true;
                }
            }).toList();
        }
        return found;
    }

    private static long millis(String time) {
        return time.matches("-?\\d+") ? Long.parseLong(time) : OffsetDateTime.parse(time).toInstant().toEpochMilli();
    }

    /**
     * A page honouring query, order=desc (newest first), start, size and cursor (the start index
     * of the next page).
     */
    ObjectNode page(List<ObjectNode> items, Map<String, String> q) {
        List<ObjectNode> found = new ArrayList<>(query(items, q));
        if ("desc".equals(q.get("order"))) {
            Collections.reverse(found);
        }
        String from = q.getOrDefault("cursor", q.get("start"));
        int start = from == null || from.isEmpty() ? 0 : Integer.parseInt(from);
        int size = q.containsKey("size") ? Integer.parseInt(q.get("size")) : 1000;
        List<ObjectNode> list = found.subList(Math.min(start, found.size()), Math.min(start + size, found.size()));
        ObjectNode page = mapper.createObjectNode();
        page.put("count", list.size());
        page.put("start", start);
        page.put("size", size);
        page.put("total", found.size());
        page.putArray("list").addAll(list);
        if (start + list.size() < found.size()) {
            page.put("cursor", Integer.toString(start + list.size()));
        }
        return page;
    }

    /** The items held in a collection (e.g. "devices/inventory"), live; empty when there are none. */
    Map<String, ObjectNode> items(String collection) {
        return collections.computeIfAbsent(collection, c -> new LinkedHashMap<>());
    }

    private static ObjectNode object(JsonNode n) {
        if (!n.isObject()) {
            throw new Http.Fail(400, "Expected a JSON object: " + n);
        }
        return (ObjectNode) n;
    }

    void sendJson(HttpExchange ex, int status, JsonNode node) throws IOException {
        Http.send(ex, status, "application/json", mapper.writeValueAsBytes(node));
    }

    /** The items as CSV: a header of all their top-level fields, then one line per item. */
    static void sendCsv(HttpExchange ex, List<ObjectNode> items) throws IOException {
        Set<String> fields = new LinkedHashSet<>();
        items.forEach(i -> i.fieldNames().forEachRemaining(fields::add));
        StringBuilder csv = new StringBuilder(String.join(",", fields)).append('\n');
        for (ObjectNode i : items) {
            List<String> cells = new ArrayList<>();
            for (String f : fields) {
                String v = i.hasNonNull(f) ? (i.get(f).isValueNode() ? i.get(f).asText() : i.get(f).toString()) : "";
                cells.add(v.contains(",") || v.contains("\"") || v.contains("\n") ? '"' + v.replace("\"", "\"\"") + '"' : v);
            }
            csv.append(String.join(",", cells)).append('\n');
        }
        Http.send(ex, 200, "text/csv", csv.toString());
    }
}

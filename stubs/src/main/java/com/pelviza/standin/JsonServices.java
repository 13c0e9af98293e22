/*
 * Part of the device-cloud stand-in (see CloudStandIn): the JSON services /ws/v1/<api>/..., kept
 * as one generic store of JSON objects by collection path and key. Not the real service. Pages
 * are {"count","start","size","total","list"} as the library's page mixins read them.
 *
 * Paths a client only reads and nothing here computes (metadata, events, device logs, ...) serve
 * what was stored at that path before with a plain PUT or POST; reports (ReportsService), rollups,
 * compliance and run states are computed from what is held. To serve another API, extend the tables below or add
 * a case in handle.
 */
package com.pelviza.standin;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.dataformat.csv.CsvMapper;
import com.fasterxml.jackson.dataformat.csv.CsvSchema;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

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

    /** Parameters that filter a collection by equality on the field of the same name. */
    private static final List<String> FILTERS = List.of("name", "type", "customer_id");

    /**
     * Actions sent with no body (path prefix before the key): the field they set on the item of
     * the collection named, which they answer.
     */
    private static final Map<String, String[]> ACTIONS = Map.of(
            "users/unlock", new String[] {"users/inventory", "locked", "false"},
            "jobs/inventory/cancel", new String[] {"jobs/inventory", "job_status", "canceled"},
            "firmware_updates/cancel", new String[] {"firmware_updates/inventory", "status", "canceled"});

    /** Rollup intervals by name, in milliseconds. */
    private static final Map<String, Long> INTERVALS = Map.of("hour", 3600000L, "half", 43200000L, "day", 86400000L,
            "week", 604800000L);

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
    private final XmlServices xml;
    private final ReportsService reports;

    JsonServices(XmlServices xml) {
        this.xml = xml;
        reports = new ReportsService(this, xml);
    }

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
        String keyType = q.containsKey("device_id") ? "device_id" : q.containsKey("device_name") ? "device_name" : null;
        if (p.endsWith("/settings/device") && keyType != null) {
            // a config's settings of one device, kept per device
            p += "/" + q.get(keyType);
        }
        if (p.startsWith("files/") || p.startsWith("firmware/")) {
            String rest = p.substring(p.indexOf('/') + 1);
            if (p.startsWith("files/")) {
                files.handle(ex, rest, q);
            } else {
                firmware.handle(ex, rest, q);
            }
            return;
        }
        if (p.startsWith("reports/")) {
            reports.handle(ex, p.substring("reports/".length()), q);
            return;
        }
        switch (ex.getRequestMethod()) {
            case "GET" -> get(ex, p, q);
            case "POST", "PUT" -> store(ex, p, Http.body(ex), ex.getRequestMethod().equals("POST"), q, keyType);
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
            sendCsv(ex, query(itemsAt(of, q), q));
            return;
        }
        String[] at = locate(p);
        if (at != null) {
            sendJson(ex, 200, collections.get(at[0]).get(at[1]));
            return;
        }
        if (missing(p)) {
            throw new Http.Fail(404, "No such item: " + p);
        }
        if (p.startsWith("monitors/history/") && !collections.containsKey(p)) {
            monitor(p.substring("monitors/history/".length()).replace(".xml", ""));
        }
        if (p.startsWith("configs/compliance")) {
            sendJson(ex, 200, compliance(p, q));
            return;
        }
        sendJson(ex, 200, page(itemsAt(p, q), q));
    }

    /**
     * The items of the collection at a path: held there; for streams/rollups/<stream> computed from
     * the stream's history by the interval and method asked (count, sum, average, min, max), a
     * bucket per interval that holds entries; for a history path with none of its own, the entries
     * of all the histories below it (each device's or stream's), in the order of their paths.
     */
    private List<ObjectNode> itemsAt(String p, Map<String, String> q) {
        if (p.startsWith("streams/rollups/")) {
            long interval = INTERVALS.getOrDefault(q.getOrDefault("interval", "hour"), 3600000L);
            Map<Long, List<Double>> buckets = new java.util.TreeMap<>();
            for (ObjectNode h : itemsAt("streams/history/" + p.substring("streams/rollups/".length()), Map.of())) {
                long t = millis(h.path("timestamp").asText());
                buckets.computeIfAbsent(t - Math.floorMod(t, interval), b -> new ArrayList<>()).add(h.path("value").asDouble());
            }
            List<ObjectNode> rollups = new ArrayList<>();
            buckets.forEach((start, values) -> {
                java.util.DoubleSummaryStatistics stats = values.stream().mapToDouble(Double::doubleValue).summaryStatistics();
                double value = switch (q.getOrDefault("method", "average")) {
                    case "count" -> stats.getCount();
                    case "sum" -> stats.getSum();
                    case "min" -> stats.getMin();
                    case "max" -> stats.getMax();
                    default -> stats.getAverage();
                };
                rollups.add(mapper.createObjectNode().put("timestamp", java.time.Instant.ofEpochMilli(start).toString()).put("value", value));
            });
            return rollups;
        }
        List<ObjectNode> items = new ArrayList<>(collections.getOrDefault(p, new LinkedHashMap<>()).values());
        if (items.isEmpty() && p.endsWith("history")) {
            new java.util.TreeMap<>(collections).forEach((c, held) -> {
                if (c.startsWith(p + "/")) {
                    items.addAll(held.values());
                }
            });
        }
        return items;
    }

    /**
     * Whether the path names an item of a held collection, or of an inventory, that is not there
     * (e.g. streams/inventory/x), rather than something below a held item (a config's settings).
     */
    private boolean missing(String p) {
        for (int i = p.lastIndexOf('/'); i > 0; i = p.lastIndexOf('/', i - 1)) {
            if (collections.containsKey(p.substring(0, i))) {
                return true;
            }
            if (locate(p.substring(0, i)) != null) {
                return false;
            }
        }
        return p.matches("[^/]+/inventory/.+");
    }

    /** The legacy Monitor with this id, or a 404 in the words MonitorsWsClient.isHistoryApiAvailable reads. */
    private Element monitor(String id) {
        return xml.elements("Monitor").stream().filter(m -> id.equals(Http.text(m, "monId"))).findFirst()
                .orElseThrow(() -> new Http.Fail(404, "Error reading monitor " + id));
    }

    /**
     * The configs (or the one at configs/compliance/<id>) with their devices counted by the status
     * of each device's newest scan for that config.
     */
    private JsonNode compliance(String p, Map<String, String> q) {
        String id = p.equals("configs/compliance") ? null : p.substring("configs/compliance/".length());
        List<ObjectNode> configs = new ArrayList<>();
        for (ObjectNode config : items("configs/inventory").values()) {
            if (id != null && !id.equals(config.path("id").asText())) {
                continue;
            }
            Map<String, String> newest = new HashMap<>();
            itemsAt("configs/scan/history", Map.of()).stream().filter(s -> config.path("id").asText().equals(s.path("config_id").asText()))
                    .forEach(s -> newest.put(s.path("device_id").asText(), s.path("status").asText()));
            configs.add(config.deepCopy().put("compliant_count", Collections.frequency(newest.values(), "compliant"))
                    .put("non_compliant_count", Collections.frequency(newest.values(), "noncompliant"))
                    .put("compliance_unknown_count", Collections.frequency(newest.values(), "unknown")));
        }
        if (id != null && configs.isEmpty()) {
            throw new Http.Fail(404, "No such config: " + id);
        }
        return id != null ? configs.get(0) : page(configs, q);
    }

    /**
     * A scan of a config: each device of its targets, or else each held device of the config's type,
     * vendor and groups where it sets them, gets a scan history entry whose status compares the
     * settings held for the device (its device settings of the config) with the config's common
     * settings: compliant when each common setting has the same value, unknown when the device has
     * none held.
     */
    private List<ObjectNode> scan(JsonNode trigger) {
        String id = trigger.path("config_id").asText();
        ObjectNode config = items("configs/inventory").get(id);
        if (config == null) {
            throw new Http.Fail(404, "No such config: " + id);
        }
        List<String> devices = new ArrayList<>();
        trigger.path("targets").path("devices").forEach(d -> devices.add(d.asText()));
        if (devices.isEmpty()) {
            items("devices/inventory").forEach((key, d) -> {
                if (same(config, d, "type") && same(config, d, "vendor_id")
                        && (config.path("groups").isEmpty() || config.path("groups").toString().contains('"' + d.path("group").asText() + '"'))) {
                    devices.add(key);
                }
            });
        }
        JsonNode common = items("configs/inventory/" + id).getOrDefault("settings", mapper.createObjectNode()).path("settings");
        List<ObjectNode> entries = new ArrayList<>();
        for (String device : devices) {
            ObjectNode held = items("configs/inventory/" + id + "/settings/device").get(device);
            String status = "unknown";
            if (held != null) {
                status = "compliant";
                for (Map.Entry<String, JsonNode> setting : common.properties()) {
                    if (!setting.getValue().equals(held.path("settings").path(setting.getKey()))) {
                        status = "noncompliant";
                    }
                }
            }
            entries.add(put("configs/scan/history/" + device, mapper.createObjectNode().put("device_id", device)
                    .put("config_id", config.get("id").asLong()).put("timestamp", java.time.Instant.now().toString()).put("status", status), null));
        }
        return entries;
    }

    /** Whether the item matches the config on a field the config sets. */
    private static boolean same(ObjectNode config, ObjectNode item, String field) {
        return !config.hasNonNull(field) || config.get(field).asText().equals(item.path(field).asText());
    }

    /**
     * POST stores into the collection at the path; PUT of an object updates the item at the path
     * (its fields are merged into the stored ones) or stores it there, PUT of an array stores into
     * the collection at the path. A POST or PUT with no body is an action (ACTIONS, a monitor reset)
     * or else an action on the item above the path; it answers that item. A create answers 201 with
     * its Location.
     */
    private void store(HttpExchange ex, String p, byte[] body, boolean post, Map<String, String> q, String keyType)
            throws IOException {
        if (body.length == 0) {
            String action = p.contains("/") ? p.substring(0, p.lastIndexOf('/')) : p;
            if (ACTIONS.containsKey(action)) {
                String[] set = ACTIONS.get(action);
                ObjectNode item = items(set[0]).get(p.substring(action.length() + 1));
                if (item == null) {
                    throw new Http.Fail(404, "No such item: " + p);
                }
                item.set(set[1], mapper.readTree(set[2].equals("false") ? "false" : '"' + set[2] + '"'));
                sendJson(ex, 200, item);
            } else if (p.matches("monitors/inventory/[^/]+/reset")) {
                // A reset monitor is inactive until its client connects again; clear_persistence
                // drops the pushes kept for it.
                String id = p.split("/")[2];
                JsonNode answer;
                synchronized (xml) {
                    Element mon = monitor(id);
                    Node status = mon.getElementsByTagName("monStatus").item(0);
                    (status == null ? Http.add(mon, "monStatus", null) : status).setTextContent("INACTIVE");
                    answer = XmlServices.toJson(mon);
                }
                if ("true".equals(q.get("clear_persistence"))) {
                    collections.remove("monitors/history/" + id);
                }
                sendJson(ex, 200, answer);
            } else {
                String[] at = locate(action);
                sendJson(ex, 200, at == null ? mapper.createObjectNode() : collections.get(at[0]).get(at[1]));
            }
            return;
        }
        if (post && p.equals("devices/bulk")) {
            // One device per CSV row of the "data" part; a device already held is updated only
            // when the update parameter asks for it.
            String csv = FirmwareService.Multipart.file(body, ex.getRequestHeaders().getFirst("Content-Type"), "data")[1];
            List<ObjectNode> made = new ArrayList<>();
            for (Map<String, String> row : new CsvMapper().readerFor(Map.class).with(CsvSchema.emptySchema().withHeader())
                    .<Map<String, String>>readValues(csv).readAll()) {
                if (!items("devices/inventory").containsKey(row.get("id")) || "true".equals(q.get("update"))) {
                    made.add(put("devices/inventory", mapper.valueToTree(row), null));
                }
            }
            created(ex, "devices/inventory", made, page(made, Map.of()));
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
            created(ex, p, started, page(started, Map.of()));
        } else if (post && p.equals("streams/history")) {
            // History entries are kept under their stream, where the history of a stream is read.
            List<ObjectNode> stored = new ArrayList<>();
            for (JsonNode n : node.isArray() ? node : mapper.createArrayNode().add(node)) {
                stored.add(put(p + "/" + object(n).path("stream_id").asText(), object(n), null));
            }
            created(ex, p, stored, page(stored, Map.of()));
        } else if (post && p.equals("configs/scan_now")) {
            sendJson(ex, 200, page(scan(node), Map.of()));
        } else if (node.isArray()) {
            List<ObjectNode> stored = new ArrayList<>();
            node.forEach(n -> stored.add(put(p, object(n), null)));
            if (post) {
                created(ex, p, stored, page(stored, Map.of()));
            } else {
                sendJson(ex, 200, page(stored, Map.of()));
            }
        } else if (post) {
            ObjectNode stored = put(p, object(node), null);
            String api = p.contains("/") ? p.substring(0, p.indexOf('/')) : p;
            boolean asPage = p.endsWith("inventory") && !OBJECT_POST.contains(api);
            created(ex, p, List.of(stored), asPage ? page(List.of(stored), Map.of()) : stored);
        } else {
            if (keyType != null) {
                object(node).put("key_type", keyType).put("key_value", q.get(keyType));
            }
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
     * Answers a create: 201 with the Location of the one item made (by its key field), else of the
     * collection.
     */
    private void created(HttpExchange ex, String collection, List<ObjectNode> items, JsonNode answer) throws IOException {
        String field = keyField(collection);
        String at = items.size() == 1 && items.get(0).hasNonNull(field) ? collection + "/" + items.get(0).get(field).asText() : collection;
        ex.getResponseHeaders().set("Location", "http://" + ex.getRequestHeaders().getFirst("Host") + "/ws/v1/" + at);
        sendJson(ex, 201, answer);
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
     * Items matching the "query" parameter's equality terms, the FILTERS parameters and, when start_time or end_time is
     * given (epoch milliseconds or ISO 8601), whose "timestamp" lies in [start_time, end_time];
     * items without a timestamp of either form are kept, and bounds of other forms are not applied.
     */
    static List<ObjectNode> query(List<ObjectNode> items, Map<String, String> q) {
        List<ObjectNode> found = Conditions.parse(q.get("query")).filter(items, (n, f) -> n.hasNonNull(f) ? n.get(f).asText() : null);
        for (String f : FILTERS) {
            if (q.containsKey(f)) {
                found = found.stream().filter(n -> q.get(f).equals(n.path(f).asText(null))).toList();
            }
        }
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

    /**
     * A page with a cursor gets its next_uri: the request again with that cursor (after the other
     * parameters, "?&cursor=" when there are none, as VersionedApiHelper builds it).
     */
    void sendJson(HttpExchange ex, int status, JsonNode node) throws IOException {
        if (node.has("cursor") && node.has("list")) {
            String others = Http.query(ex).entrySet().stream().filter(e -> !e.getKey().equals("cursor"))
                    .map(e -> e.getKey() + "=" + java.net.URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
                    .collect(java.util.stream.Collectors.joining("&"));
            ((ObjectNode) node).put("next_uri", ex.getRequestURI().getRawPath() + "?" + others + "&cursor=" + node.get("cursor").asText());
        }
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

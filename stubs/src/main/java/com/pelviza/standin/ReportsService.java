/*
 * Part of the device-cloud stand-in (see CloudStandIn): the reports /ws/v1/reports/..., as
 * ReportsWsClient reads them. Not the real service. Each report is counted from what is held when it
 * is asked for: the devices of devices/inventory (by a field, by position, by health and connection
 * status), the alerts of alerts/inventory and the legacy Monitor and AlarmStatus items. A health
 * history rollup or a connections history snapshot keeps the counts of that moment with its time.
 */
package com.pelviza.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.w3c.dom.Element;

final class ReportsService {

    /** Alarm and alert states by their status code (AlarmClient's RESET, FIRE and ACK codes). */
    private static final String[] STATES = {"reset", "fired", "acknowledged"};
    /** The time of a history entry, as the reports resources read it. */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final JsonServices json;
    private final XmlServices xml;
    private final ObjectMapper mapper = new ObjectMapper();
    private final List<ObjectNode> healthHistory = new ArrayList<>();
    private final List<ObjectNode> connectionsHistory = new ArrayList<>();
    private ObjectNode rollupStatus;

    ReportsService(JsonServices json, XmlServices xml) {
        this.json = json;
        this.xml = xml;
    }

    /** @param p the path after /ws/v1/reports/, e.g. "devices/firmware_version" */
    void handle(HttpExchange ex, String p, Map<String, String> q) throws IOException {
        boolean put = ex.getRequestMethod().equals("PUT");
        // the devices matching the query and device type asked for
        Map<String, String> of = new LinkedHashMap<>(q);
        of.keySet().retainAll(List.of("query", "type"));
        List<ObjectNode> devices = JsonServices.query(new ArrayList<>(json.items("devices/inventory").values()), of);
        JsonNode answer;
        if (p.equals("health/history") && put) {
            healthHistory.add(health(devices).put("start_time", TIME.format(Instant.now())));
            rollupStatus = mapper.createObjectNode().put("status", "complete");
            rollupStatus.put("customer_id", q.containsKey("customer_id") ? Integer.valueOf(q.get("customer_id")) : null);
            answer = rollupStatus;
        } else if (p.equals("connections/history") && put) {
            long at = q.containsKey("timestamp") ? Long.parseLong(q.get("timestamp")) : System.currentTimeMillis();
            ObjectNode snapshot = mapper.createObjectNode().put("start_time", TIME.format(Instant.ofEpochMilli(at)));
            connections(devices).fields().forEachRemaining(e -> snapshot.set(e.getKey(), e.getValue().get("count")));
            connectionsHistory.add(snapshot);
            answer = mapper.getNodeFactory().textNode("Saved the connections snapshot at " + at);
        } else if (put) {
            throw new Http.Fail(405, "Method not allowed");
        } else if (p.equals("health/history/status")) {
            if (rollupStatus == null) {
                throw new Http.Fail(404, "No health history rollup");
            }
            answer = rollupStatus;
        } else if (p.equals("health/history") || p.equals("connections/history")) {
            answer = inRange(p.startsWith("health") ? healthHistory : connectionsHistory, q);
        } else if (p.equals("alarms")) {
            answer = states(xml.elements("AlarmStatus"), a -> Http.text(a, "almsStatus"));
        } else if (p.equals("alerts")) {
            Map<String, Long> byState = new LinkedHashMap<>();
            for (ObjectNode alert : JsonServices.query(new ArrayList<>(json.items("alerts/inventory").values()), of)) {
                byState.merge(STATES[alertStatus(alert.path("id").asText())], 1L, Long::sum);
            }
            answer = groups(byState, "name");
        } else if (p.equals("monitors")) {
            ObjectNode counts = mapper.createObjectNode().put("active", 0).put("inactive", 0).put("disabled", 0);
            for (Element m : xml.elements("Monitor")) {
                String status = Http.text(m, "monStatus") == null ? "inactive" : Http.text(m, "monStatus").toLowerCase();
                if (counts.has(status)) {
                    counts.put(status, counts.get(status).asLong() + 1);
                }
            }
            answer = counts;
        } else if (p.equals("health")) {
            answer = health(devices);
        } else if (p.equals("connections")) {
            answer = connections(devices);
        } else if (p.equals("devices/geolocation")) {
            Map<List<Double>, Long> byPosition = new LinkedHashMap<>();
            for (ObjectNode d : devices) {
                JsonNode c = d.path("geoposition").path("coordinates");
                if (c.size() == 2) {
                    byPosition.merge(List.of(c.get(1).asDouble(), c.get(0).asDouble()), 1L, Long::sum);
                }
            }
            ObjectNode report = mapper.createObjectNode().put("total", byPosition.values().stream().mapToLong(Long::longValue).sum());
            ArrayNode list = report.putArray("list");
            byPosition.forEach((at, count) -> list.addObject().put("latitude", at.get(0)).put("longitude", at.get(1)).put("count", count));
            answer = report;
        } else if (p.startsWith("devices/")) {
            String field = p.substring("devices/".length());
            Map<String, Long> byValue = new LinkedHashMap<>();
            devices.stream().filter(d -> d.hasNonNull(field)).forEach(d -> byValue.merge(d.get(field).asText(), 1L, Long::sum));
            answer = groups(byValue, "value");
        } else {
            throw new Http.Fail(404, "No such report: " + p);
        }
        json.sendJson(ex, 200, answer);
    }

    /** The state code of an alert: the status held for it in alerts/status (keyed by alert id), else reset. */
    private int alertStatus(String id) {
        int status = json.items("alerts/status").getOrDefault(id, mapper.createObjectNode()).path("status").asInt();
        return status >= 0 && status < STATES.length ? status : 0;
    }

    /** The items counted by the state their status code names, each state present. */
    private ObjectNode states(List<Element> items, Function<Element, String> code) {
        ObjectNode counts = mapper.createObjectNode();
        for (String s : STATES) {
            counts.put(s, 0);
        }
        for (Element item : items) {
            String c = code.apply(item);
            if (c != null && c.matches("[0-2]")) {
                String s = STATES[Integer.parseInt(c)];
                counts.put(s, counts.get(s).asLong() + 1);
            }
        }
        return counts;
    }

    private ObjectNode health(List<ObjectNode> devices) {
        ObjectNode counts = mapper.createObjectNode().put("normal", 0).put("warning", 0).put("error", 0).put("unknown", 0);
        for (ObjectNode d : devices) {
            String status = d.path("health_status").asText();
            String key = counts.has(status) ? status : "unknown";
            counts.put(key, counts.get(key).asLong() + 1);
        }
        return counts;
    }

    /** Devices by connection_status: connected, disconnected, or never connected when they hold neither. */
    private ObjectNode connections(List<ObjectNode> devices) {
        Map<String, Long> counts = new LinkedHashMap<>();
        List.of("connected", "disconnected", "never_connected").forEach(s -> counts.put(s, 0L));
        for (ObjectNode d : devices) {
            String status = d.path("connection_status").asText();
            counts.merge(status.equals("connected") || status.equals("disconnected") ? status : "never_connected", 1L, Long::sum);
        }
        ObjectNode report = mapper.createObjectNode();
        counts.forEach((status, count) -> report.putObject(status).put("count", count));
        return report;
    }

    /** {"total", "list": [{<label>, "count"}]} in the order the values were first seen. */
    private ObjectNode groups(Map<String, Long> counts, String label) {
        ObjectNode report = mapper.createObjectNode().put("total", counts.values().stream().mapToLong(Long::longValue).sum());
        ArrayNode list = report.putArray("list");
        counts.forEach((value, count) -> list.addObject().put(label, value).put("count", count));
        return report;
    }

    /** The entries whose start_time lies within the start_time and end_time parameters (epoch ms). */
    private ArrayNode inRange(List<ObjectNode> entries, Map<String, String> q) {
        long from = Long.parseLong(q.getOrDefault("start_time", Long.toString(Long.MIN_VALUE)));
        long to = Long.parseLong(q.getOrDefault("end_time", Long.toString(Long.MAX_VALUE)));
        ArrayNode list = mapper.createArrayNode();
        for (ObjectNode e : entries) {
            long at = Instant.parse(e.get("start_time").asText()).toEpochMilli();
            if (at >= from && at <= to) {
                list.add(e);
            }
        }
        return list;
    }
}

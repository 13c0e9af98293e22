/*
 * Part of the device-cloud stand-in (see CloudStandIn): the automation runs /ws/v1/automations/run
 * and /ws/v1/automations/runs/..., as AutomationsWsClient uses them. Not the real service. A run is
 * kept in automations/runs/inventory with RunStateResource's fields and one RunDeviceStateResource
 * per target device, made when the run is. Nothing carries out the steps here, so a run and its
 * devices stay "new" (a JobStatus label) at the automation's first step until the run is canceled.
 */
package com.pelviza.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AutomationRuns {

    private static final String RUNS = "automations/runs/inventory";

    private final JsonServices json;
    private final ObjectMapper mapper = new ObjectMapper();
    private long next;

    AutomationRuns(JsonServices json) {
        this.json = json;
    }

    /**
     * @param p the path after /ws/v1/automations/runs/ ("automations/run" arrives as "inventory"),
     *          e.g. "status/1/00000000-00000000-00000000-00000001"
     */
    void handle(HttpExchange ex, String p) throws IOException {
        String[] parts = p.split("/");
        String method = ex.getRequestMethod();
        if (p.equals("inventory") && method.equals("POST")) {
            ObjectNode run = (ObjectNode) mapper.readTree(Http.body(ex));
            run.put("id", ++next).put("status", "new");
            ObjectNode automation = json.items("automations/inventory").get(run.path("automation_id").asText());
            String step = automation == null ? null : automation.path("steps").path(0).path("name").asText(null);
            ArrayNode states = run.putArray("device_states");
            for (JsonNode device : run.path("targets").path("devices")) {
                states.addObject().put("device_id", device.asText()).put("status", "new").put("step", step);
            }
            json.items(RUNS).put(Long.toString(next), run);
            json.sendJson(ex, 200, run);
            return;
        }
        ObjectNode run = parts.length > 1 ? json.items(RUNS).get(parts[1]) : null;
        if (run == null) {
            throw new Http.Fail(404, "No such run: " + p);
        }
        List<ObjectNode> states = new ArrayList<>();
        run.get("device_states").forEach(s -> {
            if (parts.length < 3 || s.path("device_id").asText().equalsIgnoreCase(parts[2])) {
                states.add((ObjectNode) s);
            }
        });
        if (parts.length > 2 && states.isEmpty()) {
            throw new Http.Fail(404, "No device " + parts[2] + " in run " + parts[1]);
        }
        switch (method + " " + parts[0]) {
            case "GET inventory" -> json.sendJson(ex, 200, run);
            case "DELETE inventory" -> {
                json.items(RUNS).remove(parts[1]);
                Http.send(ex, 204, null, new byte[0]);
            }
            case "POST cancel" -> {
                run.put("status", "canceled");
                states.forEach(s -> s.put("status", "canceled"));
                json.sendJson(ex, 200, run);
            }
            case "GET status" -> json.sendJson(ex, 200, parts.length > 2 ? states.get(0) : json.page(states, Map.of()));
            // no step has run, so a device of the run has no results yet
            case "GET results" -> json.sendJson(ex, 200, json.page(List.of(), Map.of()));
            default -> throw new Http.Fail(405, "Method not allowed");
        }
    }
}

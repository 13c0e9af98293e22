/*
 * Part of the device-cloud stand-in (see CloudStandIn): the legacy XML web services /ws/<Name>,
 * FileData raw files, the device-side /ws/Messaging and /ws/device upload, and /ws/UserInfo. Not
 * the real service. The envelopes are the ones OffsetGetResponseConverter,
 * CursorGetResponseConverter and CreateResponseConverter read.
 */
package com.pelviza.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

final class XmlServices {

    /**
     * Services whose items get the next number, written into this element (path below the item),
     * as the resource classes name their ids.
     */
    private static final Map<String, String> NUMBERED = Map.ofEntries(
            Map.entry("Alarm", "almId"),
            Map.entry("AlarmTemplate", "almtId"),
            Map.entry("DeviceCore", "id/devId"),
            Map.entry("DeviceVendor", "dvVendorId"),
            Map.entry("Group", "grpId"),
            Map.entry("Monitor", "monId"),
            Map.entry("NetworkInterface", "id/niId"),
            Map.entry("Notification", "ntfId"),
            Map.entry("Schedule", "schId"),
            Map.entry("Service", "id/svcId"));

    /** Version element beside a numbered VersionedID; set to 0 when the item has none. */
    private static final Map<String, String> VERSION = Map.of(
            "DeviceCore", "id/devVersion",
            "NetworkInterface", "id/niVersion",
            "Service", "id/svcVersion");

    /** Services keyed by the client's own key: a POST with a known key replaces that item. */
    private static final Map<String, String> OWN_KEY = Map.of("DataStream", "streamId", "XbeeCore", "xpExtAddr",
            "DeviceProperties", "devId", "ProfileConformance", "sourceEntityId");

    /** Services looked up by a key that many items share (the points of one stream). */
    private static final Map<String, String> SHARED_KEY = Map.of("DataPoint", "streamId");

    /** Services answered with the cursor envelope; all others get the offset envelope. */
    private static final Set<String> CURSOR = Set.of("DataPoint", "DataStream");

    /**
     * Services whose create reply holds the stored item after its location, as
     * ScheduleWsClient.postXml reads the new schId from it.
     */
    private static final Set<String> ECHO_CREATED = Set.of("Schedule");

    private static final String FILE_DATA = "FileData";

    /** One stored item; key is what GET /ws/Name/key finds it by. */
    private static final class Item {
        final String key;
        final Element el;

        Item(String key, Element el) {
            this.key = key;
            this.el = el;
        }
    }

    private final Map<String, List<Item>> store = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    /** FileData contents by full path (fdPath + fdName). */
    private final Map<String, byte[]> files = new HashMap<>();
    private final int cstId;
    private PushServer push;

    XmlServices(int cstId) {
        this.cstId = cstId;
    }

    void setPush(PushServer push) {
        this.push = push;
    }

    /**
     * @param rest the path after /ws, e.g. "/Monitor/5"
     */
    synchronized void handle(HttpExchange ex, String rest, String user) throws IOException {
        String p = rest.replaceAll("^/+|/+$", "");
        int slash = p.indexOf('/');
        String name = slash < 0 ? p : p.substring(0, slash);
        String sub = slash < 0 ? "" : p.substring(slash + 1);
        switch (name) {
            case "UserInfo" -> {
                Element info = Http.newDocument().createElement("UserInfo");
                Http.add(info, "cstId", cstId);
                Http.sendXml(ex, 200, info);
            }
            case "Messaging" -> messaging(ex, sub, user);
            case "device" -> deviceUpload(ex, sub, user);
            case FILE_DATA -> fileData(ex, sub);
            case "FileDataCore" -> fileDataCore(ex, sub);
            case "SmsReceive" -> smsReceive(ex, sub);
            case "" -> throw new Http.Fail(404, "No web service named");
            default -> generic(ex, name, sub);
        }
    }

    /** The bytes of a FileData file, or null. */
    synchronized byte[] file(String path) {
        return files.get(path);
    }

    /** The stored items of a service, as their elements (used by the push part for monitors). */
    synchronized List<Element> elements(String name) {
        List<Element> els = new ArrayList<>();
        for (Item it : items(name)) {
            els.add(it.el);
        }
        return els;
    }

    private void generic(HttpExchange ex, String name, String sub) throws IOException {
        Map<String, String> q = Http.query(ex);
        switch (ex.getRequestMethod()) {
            case "GET" -> {
                if (sub.endsWith(".json")) {
                    sendJsonPage(ex, select(name, sub.substring(0, sub.length() - 5).replaceAll("/+$", ""), q), q);
                } else {
                    sendPage(ex, name, select(name, sub, q), q);
                }
            }
            case "POST" -> {
                byte[] body = Http.body(ex);
                Document doc = Http.newDocument();
                Element result = doc.createElement("result");
                if (body.length > 0) {
                    for (Element el : bodyItems(body)) {
                        Http.add(result, "location", name + "/" + create(name, el));
                        if (ECHO_CREATED.contains(name)) {
                            result.appendChild(doc.importNode(el, true));
                        }
                    }
                }
                Http.sendXml(ex, 200, result);
            }
            case "PUT" -> {
                Element result = Http.newDocument().createElement("result");
                for (Element el : bodyItems(Http.body(ex))) {
                    String key = sub.isEmpty() ? keyOf(name, el) : sub;
                    List<Item> found = key == null ? List.of() : select(name, key, Map.of());
                    if (found.isEmpty()) {
                        key = create(name, el);
                    } else {
                        Item old = found.get(0);
                        key = old.key;
                        if (NUMBERED.containsKey(name)) {
                            setPath(el, NUMBERED.get(name), key.split("/")[0]);
                        }
                        if (VERSION.containsKey(name) && path(el, VERSION.get(name)) == null) {
                            setPath(el, VERSION.get(name), key.split("/")[1]);
                        }
                        replace(name, old, new Item(key, el));
                    }
                    Http.add(result, "location", name + "/" + key);
                }
                Http.sendXml(ex, 200, result);
            }
            case "DELETE" -> delete(ex, name, sub, q);
            default -> throw new Http.Fail(405, "Method not allowed");
        }
    }

    private void delete(HttpExchange ex, String name, String sub, Map<String, String> q) throws IOException {
        List<Item> gone = select(name, sub, q);
        for (Item it : gone) {
            remove(name, it);
        }
        Http.send(ex, 200, "text/plain", gone.size() + " items deleted");
    }

    /**
     * Items of a service found by the path below it (exact key, or else keys that start with it
     * and a slash, as "5" finds DeviceCore "5/0"), then by the condition parameter.
     */
    private List<Item> select(String name, String sub, Map<String, String> q) {
        List<Item> found = items(name);
        if (!sub.isEmpty()) {
            List<Item> exact = new ArrayList<>();
            List<Item> below = new ArrayList<>();
            for (Item it : found) {
                if (sub.equals(it.key)) {
                    exact.add(it);
                } else if (it.key.startsWith(sub + "/")) {
                    below.add(it);
                }
            }
            found = exact.isEmpty() ? below : exact;
        }
        return Conditions.parse(q.get("condition")).filter(found, (it, field) -> Http.text(it.el, field));
    }

    private void sendPage(HttpExchange ex, String name, List<Item> list, Map<String, String> q) throws IOException {
        boolean cursor = CURSOR.contains(name);
        String startParam = cursor ? q.getOrDefault("pageCursor", q.get("cursor")) : q.get("start");
        int start = startParam == null || startParam.isEmpty() ? 0 : Integer.parseInt(startParam);
        int size = q.containsKey("size") ? Integer.parseInt(q.get("size")) : 1000;
        int total = list.size();
        List<Item> page = list.subList(Math.min(start, total), Math.min(start + size, total));

        Element result;
        if (cursor) {
            result = Http.newDocument().createElement("result");
            Http.add(result, "resultSize", page.size());
            Http.add(result, "requestedSize", size);
            Http.add(result, "pageCursor", start + page.size());
            Http.add(result, "requestedStartTime", -1);
            Http.add(result, "requestedEndTime", -1);
        } else {
            result = Http.offsetResult(total, start, size, page.size());
        }
        for (Item it : page) {
            result.appendChild(result.getOwnerDocument().importNode(it.el, true));
        }
        Http.sendXml(ex, 200, result);
    }

    /**
     * The ".json" view ScheduleWsClient reads (GET /ws/Schedule/.json or /ws/Schedule/N/.json):
     * the offset paging fields and "items", each item as {@link #toJson}.
     */
    private static void sendJsonPage(HttpExchange ex, List<Item> list, Map<String, String> q) throws IOException {
        int start = q.containsKey("start") ? Integer.parseInt(q.get("start")) : 0;
        int size = q.containsKey("size") ? Integer.parseInt(q.get("size")) : 1000;
        List<Item> page = list.subList(Math.min(start, list.size()), Math.min(start + size, list.size()));
        ObjectMapper om = new ObjectMapper();
        ObjectNode result = om.createObjectNode();
        result.put("resultTotalRows", list.size()).put("requestedStartRow", start).put("resultSize", page.size())
                .put("requestedSize", size).put("remainingSize", Math.max(0, list.size() - start - page.size()));
        ArrayNode items = result.putArray("items");
        for (Item it : page) {
            items.add(toJson(it.el));
        }
        Http.send(ex, 200, "application/json", om.writeValueAsString(result));
    }

    /**
     * An element as JSON in the shape the resources read: attributes and child elements become
     * fields, a repeated child or an empty one with attributes (a reference such as
     * {@code <device id="X"/>}) a list, and so does an element holding only children of its own
     * name (the list wrapper XmlMapper writes); a leaf is its text, else its one attribute's value
     * (the device id ScheduleResource.Targets lists), else an object of its attributes, else null.
     */
    static JsonNode toJson(Element el) {
        ObjectNode o = JsonNodeFactory.instance.objectNode();
        NamedNodeMap attrs = el.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            o.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        boolean nested = false;
        boolean wrapper = true;
        for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element c) {
                nested = true;
                wrapper &= c.getTagName().equals(el.getTagName());
                JsonNode old = o.get(c.getTagName());
                if (old instanceof ArrayNode list) {
                    list.add(toJson(c));
                } else if (old != null || (c.hasAttributes() && !c.hasChildNodes())) {
                    ArrayNode list = o.putArray(c.getTagName());
                    list.addAll(old == null ? List.of() : List.of(old)).add(toJson(c));
                } else {
                    o.set(c.getTagName(), toJson(c));
                }
            }
        }
        if (nested && wrapper) {
            JsonNode list = o.get(el.getTagName());
            return list.isArray() ? list : JsonNodeFactory.instance.arrayNode().add(list);
        } else if (nested) {
            return o;
        } else if (!el.getTextContent().isBlank()) {
            return TextNode.valueOf(el.getTextContent());
        }
        return attrs.getLength() == 1 ? TextNode.valueOf(attrs.item(0).getNodeValue()) : o.isEmpty() ? NullNode.instance : o;
    }

    /**
     * Stores a new item and returns its key: the next number for numbered services (with the
     * version after a slash for versioned ids, e.g. "5/0"), else the item's own key, else the next
     * number kept beside it.
     */
    private String create(String name, Element el) {
        String key;
        if (NUMBERED.containsKey(name)) {
            key = Integer.toString(next(name));
            setPath(el, NUMBERED.get(name), key);
            if (VERSION.containsKey(name)) {
                if (path(el, VERSION.get(name)) == null) {
                    setPath(el, VERSION.get(name), "0");
                }
                key += "/" + path(el, VERSION.get(name));
            }
        } else {
            key = keyOf(name, el);
            Item old = key == null || !OWN_KEY.containsKey(name) ? null : find(name, key);
            if (old != null) {
                replace(name, old, new Item(key, el));
                return key;
            }
            if (key == null) {
                key = Integer.toString(next(name));
            }
        }
        items(name).add(new Item(key, el));
        publish(name, key, "create", el);
        return key;
    }

    private void replace(String name, Item old, Item now) {
        List<Item> list = items(name);
        list.set(list.indexOf(old), now);
        publish(name, now.key, "update", now.el);
    }

    private void remove(String name, Item it) {
        items(name).remove(it);
        if (name.equals(FILE_DATA)) {
            files.remove(it.key);
        }
        publish(name, it.key, "delete", it.el);
        if (name.equals("Monitor")) {
            push.monitorDeleted(it.key);
        }
    }

    private void publish(String name, String key, String operation, Element el) {
        if (push != null) {
            push.publish(name, key, operation, el);
        }
    }

    private List<Item> items(String name) {
        return store.computeIfAbsent(name, n -> new ArrayList<>());
    }

    private Item find(String name, String key) {
        for (Item it : items(name)) {
            if (key.equals(it.key)) {
                return it;
            }
        }
        return null;
    }

    private int next(String name) {
        return counters.merge(name, 1, Integer::sum);
    }

    /**
     * The key an item carries itself: its numbered or own key element, the full path of a file,
     * or the values inside its "id" element joined by slashes (as the composite id classes print
     * themselves); null when it has none.
     */
    private static String keyOf(String name, Element el) {
        String path = NUMBERED.getOrDefault(name, OWN_KEY.getOrDefault(name, SHARED_KEY.get(name)));
        if (path != null) {
            return path(el, path);
        }
        if (name.equals(FILE_DATA)) {
            return Http.text(el, "fdPath") + Http.text(el, "fdName");
        }
        Element id = child(el, "id");
        if (id == null) {
            return null;
        }
        List<String> parts = new ArrayList<>();
        for (Node n = id.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                parts.add(n.getTextContent().trim());
            }
        }
        return parts.isEmpty() ? id.getTextContent().trim() : String.join("/", parts);
    }

    private static List<Element> bodyItems(byte[] body) {
        Element root = Http.parseXml(body).getDocumentElement();
        List<Element> els = new ArrayList<>();
        if (root.getTagName().equals("list")) {
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    els.add((Element) n);
                }
            }
        } else {
            els.add(root);
        }
        return els;
    }

    private static Element child(Element el, String name) {
        for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
                return (Element) n;
            }
        }
        return null;
    }

    /** Text at a path of child elements such as "id/devId", or null. */
    private static String path(Element el, String path) {
        for (String step : path.split("/")) {
            el = el == null ? null : child(el, step);
        }
        return el == null ? null : el.getTextContent().trim();
    }

    private static void setPath(Element el, String path, String value) {
        for (String step : path.split("/")) {
            Element c = child(el, step);
            el = c != null ? c : Http.add(el, step, null);
        }
        el.setTextContent(value);
    }

    // ---- FileData: raw files with their FileData items, keyed by fdPath + fdName ----

    private void fileData(HttpExchange ex, String sub) throws IOException {
        Map<String, String> q = Http.query(ex);
        switch (ex.getRequestMethod()) {
            case "GET" -> {
                if (files.containsKey(sub)) {
                    Http.send(ex, 200, "application/octet-stream", files.get(sub));
                    return;
                }
                List<Item> list = items(FILE_DATA);
                if (!sub.isEmpty()) {
                    list = new ArrayList<>(list);
                    list.removeIf(it -> !(sub + "/").equals(Http.text(it.el, "fdPath")));
                }
                list = Conditions.parse(q.get("condition")).filter(list, (it, field) -> Http.text(it.el, field));
                sendPage(ex, FILE_DATA, list, q);
            }
            case "PUT", "POST" -> {
                byte[] body = Http.body(ex);
                if ("file".equals(q.get("type"))) {
                    putFile(sub, body);
                } else if (find(FILE_DATA, sub) == null) {
                    Element dir = fileItem(sub, "directory", 0, null);
                    items(FILE_DATA).add(new Item(sub, dir));
                    publish(FILE_DATA, sub, "create", dir);
                }
                Element result = Http.newDocument().createElement("result");
                Http.add(result, "location", FILE_DATA + "/" + sub);
                Http.sendXml(ex, 200, result);
            }
            case "DELETE" -> delete(ex, FILE_DATA, sub, q);
            default -> throw new Http.Fail(405, "Method not allowed");
        }
    }

    /**
     * POST /ws/SmsReceive with a form (OriginatorAddress, ServerAddress, CustomerNickname, Data):
     * kept as an SmsReceive item with one element per form field; other methods as for any service.
     */
    private void smsReceive(HttpExchange ex, String sub) throws IOException {
        if (!ex.getRequestMethod().equals("POST")) {
            generic(ex, "SmsReceive", sub);
            return;
        }
        Element sms = Http.newDocument().createElement("SmsReceive");
        for (String pair : new String(Http.body(ex), java.nio.charset.StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                Http.add(sms, java.net.URLDecoder.decode(pair.substring(0, eq), java.nio.charset.StandardCharsets.UTF_8),
                        java.net.URLDecoder.decode(pair.substring(eq + 1), java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        Element result = Http.newDocument().createElement("result");
        Http.add(result, "location", "SmsReceive/" + create("SmsReceive", sms));
        Http.sendXml(ex, 200, result);
    }

    /**
     * GET /ws/FileDataCore/d/e/a.txt: the FileData item of the caller's file "~/d/e/a.txt", as a
     * FileDataCore item.
     */
    private void fileDataCore(HttpExchange ex, String sub) throws IOException {
        if (!ex.getRequestMethod().equals("GET")) {
            throw new Http.Fail(405, "Method not allowed");
        }
        List<Item> list = new ArrayList<>();
        Item it = find(FILE_DATA, "~/" + sub);
        if (it != null) {
            Element el = (Element) it.el.cloneNode(true);
            list.add(new Item(it.key, (Element) el.getOwnerDocument().renameNode(el, null, "FileDataCore")));
        }
        sendPage(ex, "FileDataCore", list, Http.query(ex));
    }

    private void putFile(String path, byte[] data) {
        Item old = find(FILE_DATA, path);
        Element el = fileItem(path, "file", data.length, old == null ? null : Http.text(old.el, "fdCreatedDate"));
        files.put(path, data);
        if (old == null) {
            items(FILE_DATA).add(new Item(path, el));
            publish(FILE_DATA, path, "create", el);
        } else {
            replace(FILE_DATA, old, new Item(path, el));
        }
    }

    private static Element fileItem(String path, String type, int size, String created) {
        int cut = path.lastIndexOf('/') + 1;
        String now = Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
        Element el = Http.newDocument().createElement(FILE_DATA);
        Http.add(el, "fdPath", path.substring(0, cut));
        Http.add(el, "fdName", path.substring(cut));
        Http.add(el, "fdSize", size);
        Http.add(el, "fdType", type);
        Http.add(el, "fdCreatedDate", created == null ? now : created);
        Http.add(el, "fdLastModifiedDate", now);
        return el;
    }

    // ---- device side: /ws/Messaging and /ws/device keep files in the device's folder ----

    /**
     * The caller is the device (its id is the user name); its files sit under "~/<device id>/".
     * Names in the "delete" header are removed first and echoed in "deleted" headers; the answer
     * is the folder as "name,size,epochMillis" lines, or one file's bytes.
     */
    private void messaging(HttpExchange ex, String sub, String device) throws IOException {
        String folder = "~/" + device + "/";
        String toDelete = ex.getRequestHeaders().getFirst("delete");
        if (toDelete != null) {
            for (String n : toDelete.split(",")) {
                Item it = n.isEmpty() ? null : find(FILE_DATA, folder + n);
                if (it != null) {
                    remove(FILE_DATA, it);
                    ex.getResponseHeaders().add("deleted", n);
                }
            }
        }
        switch (ex.getRequestMethod()) {
            case "GET" -> {
                if (!sub.isEmpty()) {
                    byte[] data = files.get(folder + sub);
                    if (data == null) {
                        throw new Http.Fail(404, "No message " + sub);
                    }
                    Http.send(ex, 200, "application/octet-stream", data);
                    return;
                }
            }
            case "PUT" -> putFile(folder + sub, Http.body(ex));
            case "DELETE" -> {
                Item it = find(FILE_DATA, folder + sub);
                if (it != null) {
                    remove(FILE_DATA, it);
                }
            }
            default -> throw new Http.Fail(405, "Method not allowed");
        }
        sendListing(ex, folder);
    }

    private void deviceUpload(HttpExchange ex, String sub, String device) throws IOException {
        if (!ex.getRequestMethod().equals("PUT")) {
            throw new Http.Fail(405, "Method not allowed");
        }
        putFile("~/" + device + "/" + sub, Http.body(ex));
        sendListing(ex, "~/" + device + "/");
    }

    private void sendListing(HttpExchange ex, String folder) throws IOException {
        StringBuilder csv = new StringBuilder();
        for (Item it : items(FILE_DATA)) {
            if (folder.equals(Http.text(it.el, "fdPath")) && "file".equals(Http.text(it.el, "fdType"))) {
                csv.append(Http.text(it.el, "fdName")).append(',').append(Http.text(it.el, "fdSize")).append(',')
                        .append(Instant.parse(Http.text(it.el, "fdLastModifiedDate")).toEpochMilli()).append('\n');
            }
        }
        Http.send(ex, 200, "text/plain", csv.toString());
    }
}

/*
 * Part of the device-cloud stand-in (see CloudStandIn): POST /ws/sci, where every target device
 * answers by echoing the request payload, with a small file system per device, and asynchronous
 * jobs (GET /ws/sci?condition=jobId=N, GET and DELETE /ws/sci/N). Not the real service, and no
 * real device is reached. The reply shapes are the ones SciReplyConverter and the response
 * converters of 002's sci package read.
 */
package com.pelviza.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

final class SciService {

    /** SCI operation ids (002's SciOperation) by request element name, for the Job's jobType. */
    private static final Map<String, Integer> JOB_TYPES = Map.ofEntries(
            Map.entry("send_message", 0),
            Map.entry("update_firmware", 1),
            Map.entry("disconnect", 2),
            Map.entry("query_firmware_targets", 4),
            Map.entry("file_system", 10),
            Map.entry("data_service", 11),
            Map.entry("reboot", 12),
            Map.entry("refresh_descriptors", 16),
            Map.entry("ping", 17),
            Map.entry("cli", 18),
            Map.entry("rotate_sm_encryption_key", 19));

    private record DeviceFile(byte[] data, long modified) {
    }

    private record Job(long id, String operation, Element reply, String request, List<String> targets,
            String source, String handback, String time) {
    }

    private final XmlServices xml;
    private final PushServer push;
    /** Each device's files by path. */
    private final Map<String, TreeMap<String, DeviceFile>> deviceFiles = new HashMap<>();
    private final Map<Long, Job> jobs = new LinkedHashMap<>();
    private long lastJobId;

    SciService(XmlServices xml, PushServer push) {
        this.xml = xml;
        this.push = push;
    }

    /**
     * @param rest the path after /ws/sci: "" or "/N"
     */
    synchronized void handle(HttpExchange ex, String rest) throws IOException {
        String id = rest.replaceAll("^/+|/+$", "");
        switch (ex.getRequestMethod()) {
            case "POST" -> request(ex, Http.parseXml(Http.body(ex)));
            case "GET" -> {
                if (id.isEmpty()) {
                    listJobs(ex, Http.query(ex));
                } else {
                    Job job = jobs.get(Long.parseLong(id));
                    if (job == null) {
                        throw new Http.Fail(404, "No job " + id);
                    }
                    sendSci(ex, Http.toXml(job.reply, "ISO-8859-1"));
                }
            }
            case "DELETE" -> {
                int held = jobs.size();
                jobs.remove(Long.parseLong(id));
                if (jobs.size() == held) {
                    throw new Http.Fail(404, "No job " + id);
                }
                Http.send(ex, 200, "text/plain", (held - jobs.size()) + " items deleted");
            }
            default -> throw new Http.Fail(405, "Method not allowed");
        }
    }

    private void request(HttpExchange ex, Document req) throws IOException {
        Element op = firstElement(req.getDocumentElement());
        if (op == null) {
            throw new Http.Fail(400, "No operation in sci_request");
        }
        List<String> devices = new ArrayList<>();
        List<Element> payload = new ArrayList<>();
        String source = op.hasAttribute("source") ? op.getAttribute("source") : null;
        String handback = op.hasAttribute("handback") ? op.getAttribute("handback") : null;
        for (Element c = firstElement(op); c != null; c = nextElement(c)) {
            switch (c.getTagName()) {
                case "targets" -> {
                    for (Element d = firstElement(c); d != null; d = nextElement(d)) {
                        if (d.getTagName().equals("device") && d.hasAttribute("id")) {
                            devices.add(d.getAttribute("id"));
                        }
                    }
                }
                case "source" -> source = c.getTextContent();
                case "handback" -> handback = c.getTextContent();
                default -> payload.add(c);
            }
        }

        Document out = Http.newDocument();
        Element reply = out.createElement("sci_reply");
        reply.setAttribute("version", "1.0");
        Element opReply = Http.add(reply, op.getTagName(), null);
        Map<String, Element> answers = new LinkedHashMap<>();
        for (String device : devices) {
            Element d = Http.add(opReply, "device", null);
            d.setAttribute("id", device);
            if (payload.isEmpty()) {
                d.appendChild(out.createElement(op.getTagName()));
            }
            for (Element p : payload) {
                d.appendChild(answer(out, device, p));
            }
            answers.put(device, d);
        }

        if (!"false".equals(op.getAttribute("synchronous"))) {
            sendSci(ex, Http.toXml(reply, "ISO-8859-1"));
            return;
        }
        long jobId = ++lastJobId;
        String now = Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
        jobs.put(jobId, new Job(jobId, op.getTagName(), reply,
                Http.toXml(req.getDocumentElement(), "UTF-8"), devices, source, handback, now));

        Element accepted = Http.newDocument().createElement("sci_reply");
        accepted.setAttribute("version", "1.0");
        Http.add(Http.add(accepted, op.getTagName(), null), "jobId", jobId);
        sendSci(ex, Http.toXml(accepted, "ISO-8859-1"));

        for (Map.Entry<String, Element> e : answers.entrySet()) {
            Element result = Http.newDocument().createElement("JobResult");
            Element id = Http.add(result, "id", null);
            Http.add(id, "jobId", jobId);
            Http.add(id, "devConnectwareId", e.getKey());
            Http.add(result, "jrStatus", failed(e.getValue()) ? 0 : 1);
            Http.add(result, "jrResponse", Http.toXml(e.getValue().getFirstChild(), "UTF-8"));
            if (handback != null) {
                Http.add(result, "jobHandback", handback);
            }
            if (source != null) {
                Http.add(result, "jobSource", source);
            }
            push.publish("JobResult", jobId + "/" + e.getKey(), "create", result);
        }
    }

    /**
     * One device's answer to one payload element: rci_request comes back as rci_reply, each
     * data service device_request gains status="0", file system commands act on the device's
     * files, anything else is echoed.
     */
    private Element answer(Document out, String device, Element p) {
        switch (p.getTagName()) {
            case "rci_request" -> {
                Element r = out.createElement("rci_reply");
                NamedNodeMap attrs = p.getAttributes();
                for (int i = 0; i < attrs.getLength(); i++) {
                    r.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
                }
                for (Node n = p.getFirstChild(); n != null; n = n.getNextSibling()) {
                    r.appendChild(out.importNode(n, true));
                }
                return r;
            }
            case "requests" -> {
                Element r = (Element) out.importNode(p, true);
                for (Element c = firstElement(r); c != null; c = nextElement(c)) {
                    if (c.getTagName().equals("device_request")) {
                        c.setAttribute("status", "0");
                    }
                }
                return r;
            }
            case "commands" -> {
                Element r = out.createElement("commands");
                for (Element c = firstElement(p); c != null; c = nextElement(c)) {
                    r.appendChild(fileCommand(out, files(device), c));
                }
                return r;
            }
            default -> {
                return (Element) out.importNode(p, true);
            }
        }
    }

    private Element fileCommand(Document out, TreeMap<String, DeviceFile> fs, Element c) {
        String path = c.getAttribute("path");
        Element r = out.createElement(c.getTagName());
        r.setAttribute("path", path);
        switch (c.getTagName()) {
            case "put_file" -> {
                byte[] data;
                String source = Http.text(c, "file");
                if (source != null) {
                    data = xml.file(source.trim().replaceAll("^/+", ""));
                    if (data == null) {
                        return error(r, "No such file: " + source);
                    }
                } else {
                    String text = Http.text(c, "data");
                    data = Base64.getMimeDecoder().decode(text == null ? "" : text.trim());
                }
                fs.put(path, new DeviceFile(data, Instant.now().getEpochSecond()));
            }
            case "get_file" -> {
                DeviceFile f = fs.get(path);
                if (f == null) {
                    return error(r, "Path not found");
                }
                int offset = c.hasAttribute("offset") ? Integer.parseInt(c.getAttribute("offset")) : 0;
                int length = c.hasAttribute("length") ? Integer.parseInt(c.getAttribute("length")) : f.data.length;
                int from = Math.min(offset, f.data.length);
                byte[] part = java.util.Arrays.copyOfRange(f.data, from, Math.min(f.data.length, from + length));
                Http.add(r, "data", Base64.getEncoder().encodeToString(part));
            }
            case "ls" -> {
                String dir = path.endsWith("/") ? path : path + "/";
                List<String> dirs = new ArrayList<>();
                if (fs.containsKey(path)) {
                    listFile(r, path, fs.get(path));
                }
                for (Map.Entry<String, DeviceFile> e : fs.tailMap(dir).entrySet()) {
                    if (!e.getKey().startsWith(dir)) {
                        break;
                    }
                    String below = e.getKey().substring(dir.length());
                    int slash = below.indexOf('/');
                    if (slash < 0) {
                        listFile(r, e.getKey(), e.getValue());
                    } else if (!dirs.contains(below.substring(0, slash))) {
                        dirs.add(below.substring(0, slash));
                        Http.add(r, "dir", null).setAttribute("path", dir + below.substring(0, slash));
                    }
                }
                // a path the device holds no file at or below is missing, as for get_file
                if (!r.hasChildNodes() && !dir.equals("/")) {
                    return error(r, "Path not found");
                }
            }
            case "rm" -> {
                boolean removed = fs.remove(path) != null;
                removed |= fs.keySet().removeIf(k -> k.startsWith(path.endsWith("/") ? path : path + "/"));
                if (!removed) {
                    return error(r, "Path not found");
                }
            }
            default -> {
                return (Element) out.importNode(c, true);
            }
        }
        return r;
    }

    private static void listFile(Element r, String path, DeviceFile file) {
        Element f = Http.add(r, "file", null);
        f.setAttribute("path", path);
        f.setAttribute("size", Integer.toString(file.data.length));
        f.setAttribute("last_modified", Long.toString(file.modified));
    }

    /** Whether a device's reply holds an error (JobResultStatus: jrStatus 0 is FAIL, 1 SUCCESS). */
    private static boolean failed(Element device) {
        return device.getElementsByTagName("error").getLength() > 0;
    }

    /** File system error: id 1 is PATH_NOT_FOUND in 002's FileSystemServiceErrorCodes. */
    private static Element error(Element r, String description) {
        Http.add(r, "error", description).setAttribute("id", "1");
        return r;
    }

    private TreeMap<String, DeviceFile> files(String device) {
        return deviceFiles.computeIfAbsent(device, d -> new TreeMap<>());
    }

    /**
     * The jobs as {@code <Job>} items with JobResource's fields, filtered by the condition
     * parameter. Progress comes from the job's reply: a device reply holding an error is a
     * failure, and the job is complete (2) once every target replied, else in progress (1).
     */
    private void listJobs(HttpExchange ex, Map<String, String> q) throws IOException {
        List<Element> all = new ArrayList<>();
        for (Job job : jobs.values()) {
            int replies = 0;
            int failures = 0;
            for (Element d = firstElement(firstElement(job.reply)); d != null; d = nextElement(d)) {
                replies++;
                failures += failed(d) ? 1 : 0;
            }
            Element el = Http.newDocument().createElement("Job");
            Http.add(el, "jobId", job.id);
            Http.add(el, "jobType", JOB_TYPES.getOrDefault(job.operation, 0));
            Http.add(el, "jobTargets", String.join(",", job.targets));
            Http.add(el, "jobRequestPayload", job.request);
            Http.add(el, "jobDescription", job.operation);
            Http.add(el, "jobStatus", replies == job.targets.size() ? 2 : 1);
            Http.add(el, "jobTargetCount", job.targets.size());
            Http.add(el, "jobProgressSuccess", replies - failures);
            Http.add(el, "jobProgressFailures", failures);
            Http.add(el, "jobSubmitTime", job.time);
            Http.add(el, "jobCompletionTime", job.time);
            if (job.source != null) {
                Http.add(el, "jobSource", job.source);
            }
            if (job.handback != null) {
                Http.add(el, "jobHandback", job.handback);
            }
            all.add(el);
        }
        List<Element> found = Conditions.parse(q.get("condition")).filter(all, Http::text);
        int start = q.containsKey("start") ? Integer.parseInt(q.get("start")) : 0;
        int size = q.containsKey("size") ? Integer.parseInt(q.get("size")) : 1000;
        List<Element> page = found.subList(Math.min(start, found.size()), Math.min(start + size, found.size()));
        Element result = Http.offsetResult(found.size(), start, size, page.size());
        for (Element el : page) {
            result.appendChild(result.getOwnerDocument().importNode(el, true));
        }
        Http.sendXml(ex, 200, result);
    }

    /** SCI replies go out as ISO-8859-1; their Content-Type names no charset, so the client reads them as ISO-8859-1. */
    private static void sendSci(HttpExchange ex, String xml) throws IOException {
        Http.send(ex, 200, "text/xml", xml.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Element nextElement(Node node) {
        for (Node n = node.getNextSibling(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }
}

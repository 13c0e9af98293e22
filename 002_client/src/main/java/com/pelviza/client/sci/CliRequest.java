/*
 * Builds the XML element for each CLI operation sent to a device: initialize, start, write,
 * terminate and execute. Each static factory creates one element, adds optional attributes only
 * when their arguments are non-null, and wraps the element; CliRequestBuilder later reads it
 * through asElement as the request body.
 */
package com.pelviza.client.sci;

import nu.xom.Attribute;
import nu.xom.Element;

public class CliRequest {
    private static final String SESSION_ID = "session_id";
    private static final String IDLE_TIMEOUT = "idle_timeout";
    private static final String EXEC_TIMEOUT = "timeout";
    private static final String FORMAT = "format";
    private static final String TERMINAL_MODE = "terminal_mode";

    private Element element;

    protected CliRequest(Element element) {
        this.element = element;
    }

    /**
     * Returns the wrapped element itself rather than a copy, so any change made to it shows up in
     * this request.
     */
    Element asElement() {
        return element;
    }

    public static CliRequest initialize() {
        return new CliRequest(new Element("initialize"));
    }

    public static CliRequest start() {
        return start(null, null);
    }

    public static CliRequest start(String sessionId) {
        return start(sessionId, null);
    }

    public static CliRequest start(Integer idleTimeout) {
        return start(null, idleTimeout, null);
    }

    public static CliRequest start(String sessionId, Integer idleTimeout) {
        return start(sessionId, idleTimeout, null);
    }

    /**
     * All start overloads end here, and null arguments leave their attributes out, so start("abc",
     * 30, null) yields <start session_id="abc" idle_timeout="30"/>.
     */
    public static CliRequest start(String sessionId, Integer idleTimeout, Integer terminalMode) {
        Element start = new Element("start");
        if (sessionId != null) {
            start.addAttribute(new Attribute(SESSION_ID, sessionId));
        }
        if (idleTimeout != null) {
            start.addAttribute(new Attribute(IDLE_TIMEOUT, idleTimeout.toString()));
        }
        if (terminalMode != null) {
            start.addAttribute(new Attribute(TERMINAL_MODE, terminalMode.toString()));
        }
        return new CliRequest(start);
    }

    public static CliRequest write(String sessionId, String payload) {
        return write(sessionId, payload, null);
    }

    /**
     * The session_id attribute is always added, and the payload becomes the element's text content
     * after any format attribute.
     */
    public static CliRequest write(String sessionId, String payload, String format) {
        Element write = new Element("write");
        write.addAttribute(new Attribute(SESSION_ID, sessionId));
        if (format != null) {
            write.addAttribute(new Attribute(FORMAT, format));
        }
        write.appendChild(payload);
        return new CliRequest(write);
    }

    public static CliRequest terminate(String sessionId) {
        Element terminate = new Element("terminate");
        terminate.addAttribute(new Attribute(SESSION_ID, sessionId));
        return new CliRequest(terminate);
    }

    public static CliRequest execute(String payload) {
        return execute(payload, null);
    }

    /**
     * The timeout goes in an attribute named "timeout"; without it the element carries only the
     * payload text.
     */
    public static CliRequest execute(String payload, Integer timeout) {
        Element execute = new Element("execute");
        if (timeout != null) {
            execute.addAttribute(new Attribute(EXEC_TIMEOUT, timeout.toString()));
        }
        execute.appendChild(payload);
        return new CliRequest(execute);
    }
}

package com.pelviza.client.sci;

import nu.xom.Attribute;
import nu.xom.Element;

import org.apache.commons.codec.binary.Base64;

/**
 * Immutable-by-factory SM UDP payload: a sm_udp root holding one command element, kept both as XML
 * text and as the element.
 */
public class SmUdpRequest {

    private String xml;
    private Element element;

    private static final String CHARSET = "ISO-8859-1";

    protected SmUdpRequest(String xml, Element element) {

        this.xml = xml;
        this.element = element;
    }

    /**
     * Creates a Remote CLI Command request.
     *
     * @param content command
     * @param maxResponseSize maximum size of the response
     * @return Command
     */
    public static SmUdpRequest cliRequest(String content, int maxResponseSize) {
        Element cliElement = new Element("command");
        // maxResponseSize is sent as given, with no range check.
        cliElement.addAttribute(new Attribute("maxResponseSize", "" + maxResponseSize));
        // A null command leaves the command element empty.
        if (content != null) {
            cliElement.appendChild(content);
        }
        return createSMRequest(cliElement);
    }

    /**
     * Creates a ping request.
     *
     * @return ping
     */
    public static SmUdpRequest ping() {
        return createSMRequest(new Element("ping"));
    }

    /**
     * Creates a Direct to Device request.
     *
     * @param format content format; null omits the format attribute
     * @param content
     * @return DIA
     */
    public static SmUdpRequest dia(FormatSetting format, byte[] content) {
        Element diaElement = new Element("dia");
        applyFormat(diaElement, format, content);
        return createSMRequest(diaElement);
    }

    /**
     * Shared by dia and userRequest. Null content adds no body; only BASE64 encodes, TEXT or null
     * format decode bytes as ISO-8859-1.
     */
    private static void applyFormat(Element element, FormatSetting format,
            byte[] content) {
        if (null != format) {
            element.addAttribute(new Attribute("format", format
                    .toString()));
        }
        if (content != null) {
            if(format == FormatSetting.BASE64) {
                element.appendChild(Base64.encodeBase64String(content));
            } else {
                element.appendChild(getStringFromBytes(content));
            }
        }
    }

    /**
     * Creates a reboot request.
     *
     * @return reboot
     */
    public static SmUdpRequest reboot() {
        return createSMRequest(new Element("reboot"));
    }

    /**
     * Creates a request connect.
     *
     * @return request connect
     */
    public static SmUdpRequest requestConnect() {
        return createSMRequest(new Element("request_connect"));
    }

    /**
     * Creates a user request.
     *
     * @param path user request target name
     * @param format content format; null omits the format attribute
     * @param content
     * @return user request
     */
    public static SmUdpRequest userRequest(String path, FormatSetting format, byte[] content) {
        Element urElement = new Element("user_msg");
        urElement.addAttribute(new Attribute("path", path));
        applyFormat(urElement, format, content);
        return createSMRequest(urElement);
    }

    public String asXML() {
        return xml;
    }

    Element asElement() {
        return element;
    }

    /**
     * The XML text is captured here, so later changes to the element would not show in asXML().
     */
    private static SmUdpRequest createSMRequest(Element elem) {
        Element root = new Element("sm_udp");
        root.appendChild(elem);
        return new SmUdpRequest(root.toXML(), root);
    }

    /**
     * ISO-8859-1 maps every byte to one char, so any byte array decodes; the catch falls back to
     * the platform charset.
     */
    private static final String getStringFromBytes(byte[] data) {
        try {
            return new String(data, CHARSET);
        }
        catch (Exception e) {
            return new String(data);
        }
    }

    /**
     * toString gives the wire value written into the format attribute.
     */
    public static enum FormatSetting {
        BASE64("base64"),
        TEXT("text");

        private final String value;

        FormatSetting(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }
}

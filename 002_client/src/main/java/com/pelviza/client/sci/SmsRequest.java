package com.pelviza.client.sci;

import nu.xom.Attribute;
import nu.xom.Element;

import org.apache.commons.codec.binary.Base64;

/**
 * SMS payload: an sms root holding one command element, kept both as serialized XML and as the
 * element for the SCI document.
 */
public class SmsRequest {

    private String xml;
    private Element element;

    private static final String CHARSET = "ISO-8859-1";

    protected SmsRequest(String xml, Element element) {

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
    public static SmsRequest cliRequest(String content, int maxResponseSize) {
        Element cliElement = new Element("command");
        // maxResponseSize is written as given, with no range check.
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
    public static SmsRequest ping() {
        return createSMRequest(new Element("ping"));
    }

    /**
     * Creates a provision request.
     *
     * @return provision
     */
    public static SmsRequest provision() {
        return createSMRequest(new Element("provision"));
    }

    /**
     * Creates a Direct to Device request.
     *
     * @param format content format; null omits the format attribute
     * @param content
     * @return DIA
     */
    public static SmsRequest dia(FormatSetting format, byte[] content) {
        Element diaElement = new Element("dia");
        applyFormat(diaElement, format, content);
        return createSMRequest(diaElement);
    }

    /**
    * Creates a Raw request.
    *
    * @param format content format; null omits the format attribute
    * @param content
    * @return Raw
    */
   public static SmsRequest raw(FormatSetting format, byte[] content) {
      Element rawElement = new Element("raw");
      applyFormat(rawElement, format, content);
      return createSMRequest(rawElement);
   }

    /**
     * Null format omits the attribute and sends bytes as ISO-8859-1 text; only BASE64 encodes.
     * Null content adds no body.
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
    public static SmsRequest reboot() {
        return createSMRequest(new Element("reboot"));
    }

    /**
     * Creates a request connect.
     *
     * @return request connect
     */
    public static SmsRequest requestConnect() {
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
    public static SmsRequest userRequest(String path, FormatSetting format, byte[] content) {
        Element urElement = new Element("user_msg");
        // A null path would fail when the attribute is created.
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
     * XML text is taken at creation, so asXML() does not follow later element changes.
     */
    private static SmsRequest createSMRequest(Element elem) {
        Element root = new Element("sms");
        root.appendChild(elem);
        return new SmsRequest(root.toXML(), root);
    }

    /**
     * ISO-8859-1 decodes any byte sequence one byte per char; the catch falls back to the platform
     * charset.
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
     * toString yields the lowercase wire value for the format attribute.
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

package com.pelviza.client.sci;

import com.pelviza.commons.DeviceID;

import java.util.List;

import nu.xom.Element;

import org.apache.xerces.impl.dv.util.Base64;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

/**
 * Represents the response to an RCI request from the server. If the response is
 * an RCI operation response then the XML returned is represented as a string.
 * If the response to the request is an error then the message is returned
 * instead.
 */
public class RciReply implements DeviceResponse {
    private final String xml;

    private final boolean error;

    /**
     * @param xml
     *            The full XML returned from the device.
     * @param error
     *            {@code True} if the full contents of the {@code #xml} param is the error message.
     */
    public RciReply(String xml, boolean error) {
        this.xml = xml;
        this.error = error;
    }

    /**
     * @return The full XML returned from the device.
     */
    public String getXML() {
        return xml;
    }

    /**
     * @return The error message from the device or an error processing the request,
     *         {@code null} if no error occurred.
     */
    public String getErrorString() {
        return error ? xml : null;
    }

    /**
     * @return {@code True} if the full contents of the {@code xml} variable are an error.
     */
    public boolean isError() {
        return error;
    }

    /**
     * This class is responsible for converting the {@link Element} returned
     * from the device into a {@link RciReply}.
     */
    static class Converter implements DeviceResponseConverter<RciReply> {

        @SuppressWarnings("unchecked")
        @Override
        public RciReply convert(Element response, DeviceID deviceID) {
            // An error root means the whole reply is the error, so it is flagged and returned
            // unparsed.
            if (response.getLocalName().equals("error")) {
                return new RciReply(response.toXML(), true);
            }
            else {
                // Get child of rci_reply element (gets query_setting element
                // set).
                Element commandElem = response.getChildElements().get(0);

                // Decode xml for base64 fields.
                try {
                    Document doc = DocumentHelper.parseText(commandElem.toXML());
                    boolean encrypt = false;
                    // Decoding applies only when the command is query_setting; any other command
                    // falls through to the raw XML.
                    if ((doc.selectNodes("query_setting") != null)
                            && (doc.selectNodes("query_setting").size() > 0)) {
                        org.dom4j.Element rootElement = (org.dom4j.Element) doc.selectNodes("query_setting").get(0);
                        if (rootElement != null) {
                            // Iterate over attribute element sets (eg, cli,
                            // password, password_ssh, etc)
                            List<org.dom4j.Element> rootElements = rootElement.elements();
                            for (org.dom4j.Element element : rootElements) {
                                // Iterate over all the elements in the element
                                // set searching for values marked as encrypted.
                                List<org.dom4j.Element> subElements = element.elements();
                                for (org.dom4j.Element subElement : subElements) {
                                    // Only values with encrypt="1" are Base64 decoded; other
                                    // values are left as they are.
                                    if (subElement.attributeValue("encrypt") != null) {
                                        if (subElement.attributeValue("encrypt").equals("1")) {
                                            // Replace xml value.
                                            Node node = doc.selectSingleNode("/query_setting/"
                                                    + element.getName() + "/"
                                                    + subElement.getName());
                                            // Decoded bytes become a String using the platform
                                            // default charset.
                                            node.setText(new String(Base64.decode(node.getText())));
                                            encrypt = true;
                                        }
                                    }
                                }
                            }
                        }
                        // Return decoded xml.
                        if (encrypt) {
                            return new RciReply(doc.asXML(), false);
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                return new RciReply(response.toXML(), false);
            }
        }
    }

    @Override
    public String toString() {
        String shortenedXml = xml.replace("\r", "").replace("\n", "");
        // Cuts the logged XML to 2000 characters after stripping line breaks, e.g. 5000 characters
        // print as 2000 plus "...(total length=5000)".
        if (shortenedXml.length() > 2000) {
            shortenedXml = shortenedXml.substring(0, 2000) + "...(total length=" + shortenedXml.length() + ")";
        }
        return "RciReply [xml=" + shortenedXml + "]";
    }
}

/*
 * Static helpers that parse SCI reply XML with XOM. parseSynchronousResponse turns a reply into a
 * SciReply, converting each device element with the supplied converter and counting errors.
 * parseAsynchronousResponse reads the job id of a queued request, and if there is none it passes
 * the document to processSciError, which always throws a SciException. Failures leave both parse
 * methods as DeviceCloudClientException.
 */
package com.pelviza.client.sci;

import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.commons.DeviceID;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.Nodes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SciReplyConverter {
    
    private static Logger log = LoggerFactory.getLogger(SciReplyConverter.class);

    private SciReplyConverter() {
    }
    
    /**
     * Expects the root's first child element to be the operation wrapper, or a status element
     * followed by it. Devices are then read from the wrapper's device children.
     */
    static <T extends DeviceResponse> SciReply<T> parseSynchronousResponse(Reader r, DeviceResponseConverter<T> converter) throws IOException {
        Map<DeviceID, T> deviceResponses = new HashMap<DeviceID, T>();
        T deviceCloudErrors = null;
        int errorCount = 0;
        
        Builder parser = new Builder();
        Document doc = null;
        try {
            doc = parser.build(r);
            
            Elements elems = doc.getRootElement().getChildElements();
            
            Element wrapper;
            // With a status element first, the second child is the wrapper. A root with no child
            // elements makes get(0) throw, which ends as DeviceCloudClientException.
            if (elems.get(0).getLocalName().equals("status")) {
                wrapper = elems.get(1);
            } else {
                wrapper = elems.get(0);
            }

            Elements devices = wrapper.getChildElements("device");
            // A wrapper with no device children whose markup contains the substring error anywhere
            // counts as one error. That whole wrapper is converted with no device id and kept as
            // the cloud-level error.
            if ((devices == null || devices.size() == 0) && wrapper.toXML().contains("error")) {
            	errorCount++;
            	if (converter != null) {
            	    deviceCloudErrors = converter.convert(wrapper, null);
            	}
            }
            
            for (int i = 0; i < devices.size(); i++) {
                Element device = devices.get(i);
                // A device element without an id attribute makes getAttribute return null, and the
                // call here throws, which fails the whole parse.
                DeviceID deviceID = DeviceID.from(device.getAttribute("id").getValue());
                
                // A device with no child elements is skipped completely and adds neither a
                // response nor an error.
                if (device.getChildElements() == null || device.getChildElements().size() <= 0) {
                    continue;
                }
                
                Element deviceResponseElem = device.getChildElements().get(0);
                
                if (deviceResponseElem != null) {
                	String responseElementName = deviceResponseElem.getLocalName();
                	// Counts the device as failed when its first child is named error in any
                	// letter case, or when its markup contains Target not registered. Because &&
                	// binds tighter than ||, the null check guards only the name test.
                	if (responseElementName != null && 
                			responseElementName.equalsIgnoreCase("error") ||
                    		deviceResponseElem.toXML().contains("Target not registered")) {
                		errorCount++;
                	}
                }
                
                // Error responses are converted and stored as well. A repeated device id keeps
                // only the last conversion.
                if (converter != null) {
                    T deviceResponse = converter.convert(deviceResponseElem, deviceID);
                    deviceResponses.put(deviceID, deviceResponse);
                }
            }
            
            return new SciReply<T>(deviceResponses, deviceCloudErrors, errorCount);
        } catch (Exception e) {
            if (doc != null) {
                log.error("Can not parse {}", doc.toXML());
            }
            throw new DeviceCloudClientException("Problem parsing SCI response.", e);
        }
    }
    
    /**
     * Returns the jobId text of the root's first child element as a long. A missing jobId always
     * ends in an exception, so the value returned always comes from that parse.
     */
    static long parseAsynchronousResponse(Reader r) {
        Builder parser = new Builder();
        long jobID = 0;
        try {
            Document doc = parser.build(r);
            // A root that has child nodes but no child elements makes get(0) throw, and the catch
            // wraps that error.
            if (doc != null && doc.getRootElement() != null && doc.getRootElement().getChildCount() > 0) {
                    if (doc.getRootElement().getChildElements().get(0).getFirstChildElement("jobId") != null) {
                        // A jobId that is not a number throws NumberFormatException, which is
                        // wrapped below.
                        jobID = Long.parseLong(doc.getRootElement().getChildElements().get(0).getFirstChildElement("jobId").getValue());
                    } else {
                        // Throws SciException, a checked type. The catch below wraps it as the
                        // cause of a DeviceCloudClientException.
                        processSciError(doc);
                    }
                } else {
                    throw new DeviceCloudClientException("Problem parsing SCI response, invalid document.");
                }

            return jobID;
        } catch (Exception e) {
            // A DeviceCloudClientException thrown above passes through unchanged, so it is not
            // wrapped twice.
            if (e instanceof DeviceCloudClientException) {
                throw (DeviceCloudClientException) e;
            } else {
                throw new DeviceCloudClientException("Problem parsing SCI response.", e);
            }
        }
    }

    /**
     * Creates and throws a SciException based on the error element of an SCI response document.
     * 
     * @param doc the document to parse to get the error information
     * @throws SciException the exception described by the XML
     */
    static void processSciError(Document doc) throws SciException {
        // The XPath error matches only error elements that are direct children of the root, and
        // only the first match is used.
        Nodes nodes = doc.getRootElement().query("error");
        if (nodes.size() > 0) {
            Element errorElem = (Element) nodes.get(0);
            int id = -1;
            DeviceID deviceId = null;
            // getValue joins the text of the element and all of its descendants.
            String description = errorElem.getValue();

            String idStr = errorElem.getAttributeValue("id");
            if (idStr != null) {
                // An id attribute that is not a number throws NumberFormatException here instead
                // of SciException.
                id = Integer.parseInt(idStr);
            }

            // Each match is a child of the root, so this parent is the root itself. A device id is
            // set only when the root is a device element.
            Element deviceElem = (Element) (errorElem.getParent());
            if (deviceElem != null && "device".equals(deviceElem.getLocalName())) {
                String devIdStr = deviceElem.getAttributeValue("id");
                if (devIdStr != null) {
                    deviceId = DeviceID.from(devIdStr);
                }
            }

            throw new SciException("Asynchronous SCI request failed.", new SciError(id, deviceId, description));

        } else {

            // no <error> node present
            throw new SciException(doc.getRootElement().toXML());
        }
    }
}

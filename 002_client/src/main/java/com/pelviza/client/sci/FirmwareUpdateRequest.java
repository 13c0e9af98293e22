package com.pelviza.client.sci;

import com.google.common.collect.Lists;

import java.util.List;

import nu.xom.Attribute;
import nu.xom.Element;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.tuple.Triple;

/**
 * 
 * This class represents a set of firmware requests to be issued to a device.
 * 
 */
public class FirmwareUpdateRequest
{
    /*
     * The String representation of the request.
     */
    private String xml;

    /*
     * The set of version, file or data elements.
     */
    private List<Element> elements;


    /**
     * Constructor for building using an Element and its XML representation.
     * This constructor is protected because only known request configurations
     * should be built by this class. Developers must use the static
     * factory methods in this class to construct instances.
     */
    protected FirmwareUpdateRequest(String xml, Element element)
    {
        this.xml = xml;
        // Wraps the single element in a new mutable list so asElements has the same shape for
        // every factory.
        this.elements = Lists.newArrayList(element);
    }

    /**
     * Constructor for building using a list of Elements and XML representation.
     */
    public FirmwareUpdateRequest(String xml, List<Element> elements)
    {
        this.xml = xml;
        // Copies the list, so later changes to the caller's list do not change this request.
        this.elements = Lists.newArrayList(elements);
    }

    /**
     * Builds a version request from a string
     * 
     * @param version
     * 
     * @return An instance of {@link FirmwareUpdateRequest} with the built request.
     */

    public static FirmwareUpdateRequest firmwareVersionRequest(String version)
    {
        return createFirmwareVersionRequest(version);

    }

    public static FirmwareUpdateRequest firmwareFileRequest(String filePath)
    {
        return createFirmwareFileRequest(filePath);
    }
    
    public static FirmwareUpdateRequest firmwareRequest(byte[] firmwareImage)
    {
        return createFirmwareRequest(firmwareImage);
    }

    /**
     * Returns the XML that represents the current settings of this request.
     * 
     * @return the XML that represents the current settings of this request.
     */
    public String asXML()
    {
        return xml;
    }

    /**
     * Returns the elements for this request
     * 
     * @return the elements for this request.
     */
    List<Element> asElements()
    {
        // Returns the internal list itself, so changes made by the caller reach this request.
        return elements;
    }



    /**
     * Builds a request with one version element per entry.
     * 
     * @param versions triples of vendor ID, device type and version; vendor ID
     *                 and device type may be {@code null}
     * @return An instance of {@link FirmwareUpdateRequest} with the built request.
     */
    public static FirmwareUpdateRequest createFirmwareVersionRequest(List<Triple<Long, String, String>> versions)
    {
        StringBuilder xmlBuilder = new StringBuilder();
        List<Element> elements = Lists.newArrayList();
        
        for (Triple<Long, String, String> version : versions) {
            Element versionElement = new Element("version");
            versionElement.appendChild(version.getRight());
            // Vendor ID is written in lowercase hex without a prefix, e.g. 4278190080 becomes
            // "ff000000".
            if (version.getLeft() != null) versionElement.addAttribute(new Attribute("vendorId", Long.toHexString(version.getLeft())));
            if (version.getMiddle() != null) versionElement.addAttribute(new Attribute("deviceType", version.getMiddle()));
            // The XML string is the elements concatenated with no enclosing root, so it is not a
            // single well formed document when there are several entries; an empty list gives an
            // empty string and no elements.
            xmlBuilder.append(versionElement.toXML());
            
            elements.add(versionElement);
        }
        return new FirmwareUpdateRequest(xmlBuilder.toString(), elements);
    }

    private static FirmwareUpdateRequest createFirmwareVersionRequest(String version)
    {
        Element versionElement = new Element("version");
        versionElement.appendChild(version);
        return new FirmwareUpdateRequest(versionElement.toXML(), versionElement);
    }

    private static FirmwareUpdateRequest createFirmwareFileRequest(String filePath)
    {
        Element file = new Element("file");
        file.appendChild(filePath);
        return new FirmwareUpdateRequest(file.toXML(), file);
    }

    private static FirmwareUpdateRequest createFirmwareRequest(byte[] firmwareImage)
    {
        Element file = new Element("data");
        // The image is sent inline as Base64 text, which is about four thirds the size of the raw
        // bytes.
        file.appendChild(Base64.encodeBase64String(firmwareImage));
        return new FirmwareUpdateRequest(file.toXML(), file);
    }

}

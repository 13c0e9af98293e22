package com.pelviza.client.sci;

import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.commons.DeviceID;

import nu.xom.Element;

import org.apache.commons.codec.binary.Base64;

/**
 * 
 * The actual return type for a get_file command on the file system service.
 * 
 */
public class GetFileResponse implements DeviceResponse
{
    private final byte[] data;

    /**
     * Constructor is private because the {@link Converter} is
     * responsible for creating instances of this class.
     * 
     * @param data The contents of the remote file.
     */
    private GetFileResponse(byte[] data)
    {
        this.data = data;
    }

    /**
     * @return The contents of the remote file.
     */
    public byte[] getData()
    {
        return data;
    }

    /**
     * This class is responsible for converting the {@link Element} returned from the device into a
     * {@link GetFileResponse}.
     */
    static class Converter extends FileSystemServiceResponseConverter<GetFileResponse>
    {

        @Override
        public GetFileResponse convert(Element response, DeviceID deviceID)
        {
            Element getFileElem = response.getFirstChildElement("get_file");

            if (null != getFileElem)
            {
                // Only the first child of get_file is read; an empty get_file makes get(0) throw.
                Element child = getFileElem.getChildElements().get(0);

                String elemName = child.getLocalName();
                String elemValue = child.getValue();

                if (elemName.equals("data"))
                {
                    // The data child carries the file contents Base64 encoded.
                    return new GetFileResponse(Base64.decodeBase64(elemValue));
                }
                else if (elemName.equals("dataLink"))
                {
                    throw new IllegalStateException(
                            "The file data 'link' element is currently internal only, receiving it here indicates an error on the SCI API response data");
                }
                else if (elemName.equals("error"))
                {
                    // An error reply is returned as the full response XML bytes, so callers cannot
                    // tell it from file data by type alone.
                    return new GetFileResponse(response.toXML().getBytes());
                }
                else
                {
                    throw new DeviceCloudClientException(
                            "Error parsing SCI file system service get_File response. Unknown element: "
                                    + elemName);
                }
            }

            // Without a get_file element the whole response XML is returned as data instead of
            // failing.
            return new GetFileResponse(response.toXML().getBytes());
        }

    }
}

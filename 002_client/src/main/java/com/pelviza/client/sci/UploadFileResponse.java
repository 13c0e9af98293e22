/*
 * Holds the device's reply to an upload as the full response XML, plus the error text when the
 * reply carries one. Converter looks for a put_file child and then an error child inside it.
 * isError is true only when that error element is found.
 */
package com.pelviza.client.sci;

import com.pelviza.commons.DeviceID;

import nu.xom.Element;

public class UploadFileResponse implements DeviceResponse
{
    private final String xml;
    private final String error;

    private UploadFileResponse(String xml, String error) {
        this.xml = xml;
        this.error = error;
    }

    public String getData()
    {
        return xml;
    }

    public boolean isError()
    {
        return (error != null);
    }

    public String getError()
    {
        return error;
    }

    static class Converter extends FileSystemServiceResponseConverter<UploadFileResponse> {
        @Override
        public UploadFileResponse convert(Element response, DeviceID deviceID)
        {
            Element putResponse = response.getFirstChildElement("put_file");
            // A reply without put_file counts as success, and its raw XML is still kept.
            if(putResponse == null)
            {
                return new UploadFileResponse(response.toXML(), null);
            }
            
            Element error = putResponse.getFirstChildElement("error");
            if(error == null)
            {
                return new UploadFileResponse(response.toXML(), null);
            }
            
            // getValue returns the error element's full text content.
            return new UploadFileResponse(response.toXML(), error.getValue());
        }
    }
}

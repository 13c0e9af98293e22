package com.pelviza.client.sci;

import com.pelviza.commons.DeviceID;

import nu.xom.Element;

/**
 * The return type for an ls command on the file system service: the reply XML as sent by the
 * device, and the error it holds, if any.
 */
public class ListFilesResponse implements DeviceResponse
{
    private final String xml;
    private final SciError error;

    private ListFilesResponse(String xml, SciError error)
    {
        this.xml = xml;
        this.error = error;
    }

    /**
     * @return The reply XML, listing the file and dir elements of the path.
     */
    public String getData()
    {
        return xml;
    }

    public boolean isError()
    {
        return error != null;
    }

    /**
     * @return The error of the ls command, or null when it succeeded.
     */
    public SciError getError()
    {
        return error;
    }

    @Override
    public String toString()
    {
        return "ListFilesResponse [xml=" + xml + ", error=" + error + "]";
    }

    /**
     * Converts the element returned from the device into a {@link ListFilesResponse}.
     */
    static class Converter extends FileSystemServiceResponseConverter<ListFilesResponse>
    {
        @Override
        public ListFilesResponse convert(Element response, DeviceID deviceID)
        {
            return new ListFilesResponse(response.toXML(), checkForError(response, deviceID));
        }
    }
}

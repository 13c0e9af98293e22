package com.pelviza.client.sci;

import com.pelviza.commons.DeviceID;

import nu.xom.Element;

/**
 * The SciResponse Converter for subclasses of {@link FileSystemServiceRequestBuilder}
 *
 */
class FileSystemServiceResponseConverter<T extends DeviceResponse> implements DeviceResponseConverter<T> {

    /**
     * Checks to see if the returned content has an error element.
     *
     * @return null if no error exists. Otherwise it will return an instance of {@link SciError}.
     */
    protected static SciError checkForError(Element response, DeviceID deviceID) {
        // the error element is looked for as the first grandchild of the response
        int errorID;
        String description;

        // The response must have at least one child element; otherwise get(0) throws.
        if (response.getChildElements().get(0).getChildElements().size() > 0) {
            Element childElem = response.getChildElements().get(0).getChildElements().get(0);
            if (childElem.getLocalName().equals("error")) {
                // An id that is missing or not an integer throws NumberFormatException here.
                errorID = Integer.parseInt(childElem.getAttributeValue("id"));
                description = childElem.getValue();

                return new SciError(errorID, deviceID, description);
            }
        }
        return null;
    }

    /**
     * This implementation returns null in all cases. Subclasses are encouraged to do their own processing.
     */
    @Override
    public T convert(Element response, DeviceID deviceID) {
        // Subclasses override this; the base converter returns null, which the interface allows.
        return null;
    }
}

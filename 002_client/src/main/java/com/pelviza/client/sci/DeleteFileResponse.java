/*
 * Holds a delete reply as the bytes of its raw XML; the constructor is private, so only the nested
 * converter creates instances.
 */
package com.pelviza.client.sci;

import com.pelviza.commons.DeviceID;

import nu.xom.Element;

public class DeleteFileResponse implements DeviceResponse {
    private final byte[] data;

    private DeleteFileResponse(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    static class Converter extends FileSystemServiceResponseConverter<DeleteFileResponse> {

        @Override
        public DeleteFileResponse convert(Element response, DeviceID deviceID) {
            // getBytes with no charset uses the platform default encoding.
            return new DeleteFileResponse(response.toXML().getBytes());
        }

    }
}

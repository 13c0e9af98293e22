/*
 * Shared base for file-system builders such as DeleteFileRequestBuilder: it fixes the operation
 * type to FILE_SYSTEM_SERVICE and passes each subclass's converter on to SciRequestBuilder.
 * DEFAULT_CONVERTER's convert returns null for every response.
 */
package com.pelviza.client.sci;

import com.pelviza.client.AsyncHttpClient;

import java.net.URI;

abstract class FileSystemServiceRequestBuilder<T extends FileSystemServiceRequestBuilder<?, ?>, U extends DeviceResponse>
        extends SciRequestBuilder<T, U> {

    protected static final FileSystemServiceResponseConverter<DeviceResponse> DEFAULT_CONVERTER =
            new FileSystemServiceResponseConverter<DeviceResponse>();

    protected FileSystemServiceRequestBuilder(AsyncHttpClient http, URI sciURI, DeviceResponseConverter<U> converter) {
        super(http, sciURI, converter);
    }

    @Override
    public SciOperation getOperationType() {
        return SciOperation.FILE_SYSTEM_SERVICE;
    }
}

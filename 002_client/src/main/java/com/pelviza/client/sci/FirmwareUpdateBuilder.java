package com.pelviza.client.sci;

import com.pelviza.client.AsyncHttpClient;

import java.net.URI;
import java.util.List;

import nu.xom.Element;

/**
 * A builder class for constructing and executing a firmware update request.
 * This request returns a {@link FirmwareReply} object as a response.
 */
public class FirmwareUpdateBuilder extends SciRequestBuilder<FirmwareUpdateBuilder, FirmwareReply>
{
    private final FirmwareUpdateRequest firmwareRequest;

    protected FirmwareUpdateBuilder(FirmwareUpdateRequest firmwareRequest, AsyncHttpClient http,
            URI sciURI)
    {
        super(http, sciURI, new FirmwareReply.Converter());
        this.firmwareRequest = firmwareRequest;
    }

    @Override
    protected FirmwareUpdateBuilder self()
    {
        return this;
    }

    @Override
    public SciOperation getOperationType()
    {
        return SciOperation.UPDATE_FIRMWARE;
    }

    /**
     * Not supported; this request is made of several elements, see
     * {@link #buildRequestElements()}.
     */
    @Override
    Element buildRequestElement()
    {
        // Always throws; callers must use buildRequestElements for this builder.
        throw new UnsupportedOperationException();
    }
    
    @Override
    List<Element> buildRequestElements()
    {
        // The request body is the firmware request's list of version, file or data elements rather
        // than a single element.
        return firmwareRequest.asElements();
    }
    
    /**
     * Returns the base builder type, so further chained calls see only the base builder methods.
     */
    public SciRequestBuilder<FirmwareUpdateBuilder, FirmwareReply> setFirmwareTarget(int firmwareTarget) {
        // These setters write into the shared job options, so the target and file name travel with
        // the job settings rather than the request elements.
        options.setFirmwareTarget(firmwareTarget);
        return this;
    }
    
    public SciRequestBuilder<FirmwareUpdateBuilder, FirmwareReply> setFilename(String firmwareFileName) {
        options.setFirmwareFileName(firmwareFileName);
        return this;
    }
    
}

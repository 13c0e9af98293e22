/*
 * Builds a file-system request that removes one file on a device: the body is a commands element
 * holding a single rm command with the file path. The operation type comes from
 * FileSystemServiceRequestBuilder, and one converter instance shared by all these builders turns
 * replies into DeleteFileResponse objects.
 */
package com.pelviza.client.sci;

import com.pelviza.client.AsyncHttpClient;

import java.net.URI;

import nu.xom.Attribute;
import nu.xom.Element;

public class DeleteFileRequestBuilder extends FileSystemServiceRequestBuilder<DeleteFileRequestBuilder, DeleteFileResponse> {
    private static final DeleteFileResponse.Converter converter = new DeleteFileResponse.Converter();
    private final String filePath;

    protected DeleteFileRequestBuilder(String filePath, AsyncHttpClient http, URI sciURI) {
        super(http, sciURI, converter);
        this.filePath = filePath;
    }

    @Override
    protected DeleteFileRequestBuilder self() {
        return this;
    }

    @Override
    Element buildRequestElement() {
        // Create the xml for the operation
        Element commandsElem = new Element("commands");
        Element fileElem = new Element("rm");
        fileElem.addAttribute(new Attribute("path", filePath));

        commandsElem.appendChild(fileElem);

        return commandsElem;
    }
}

/*
 * Collects a remote file path plus an optional offset and length, then emits them as a commands
 * element wrapping one get_file element, whose reply the shared GetFileResponse converter parses.
 * The setters return this so calls chain, and they may come in any order before the element is
 * built.
 */
package com.pelviza.client.sci;

import com.pelviza.client.AsyncHttpClient;

import java.net.URI;

import nu.xom.Attribute;
import nu.xom.Element;

public class GetFileRequestBuilder extends FileSystemServiceRequestBuilder<GetFileRequestBuilder, GetFileResponse>
{
    private static final GetFileResponse.Converter converter = new GetFileResponse.Converter();
    private final String filePath;
    /**
     * Null means the attribute is left out of get_file; the boxed type keeps unset apart from
     * zero, so setOffset(0) still writes offset="0".
     */
    private Integer offset = null;
    private Integer length = null;
    
    protected GetFileRequestBuilder(String filePath, AsyncHttpClient http, URI sciURI)
    {
        super(http, sciURI, converter);
        this.filePath = filePath;
    }
    
    public GetFileRequestBuilder setOffset(int offset)
    {
        this.offset = offset;
        return this;
    }
    
    public GetFileRequestBuilder setLength(int length)
    {
        this.length = length;
        return this;
    }
    

    @Override
    protected GetFileRequestBuilder self()
    {
        return this;
    }

    @Override
    Element buildRequestElement()
    {
        Element commandsElem = new Element("commands");
        Element fileElem = new Element("get_file");
        fileElem.addAttribute(new Attribute("path", filePath));
        if (offset != null)
        {
            fileElem.addAttribute(new Attribute("offset", offset.toString()));
        }
        if (length != null)
        {
            fileElem.addAttribute(new Attribute("length", length.toString()));
        }
        commandsElem.appendChild(fileElem);
        return commandsElem;
    }
}

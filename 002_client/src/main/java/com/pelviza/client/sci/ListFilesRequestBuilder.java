/*
 * Emits a commands element wrapping one ls element for the given path, with an optional hash
 * attribute, and hands the reply to one ListFilesResponse converter shared by every builder
 * instance.
 */
package com.pelviza.client.sci;

import com.pelviza.client.AsyncHttpClient;

import java.net.URI;

import nu.xom.Attribute;
import nu.xom.Element;

public class ListFilesRequestBuilder extends FileSystemServiceRequestBuilder<ListFilesRequestBuilder, ListFilesResponse>
{
    private static final ListFilesResponse.Converter converter = new ListFilesResponse.Converter();
    private final String path;
    /**
     * Stays null unless setHash is called; null leaves the hash attribute off ls, while a set
     * value is written as given.
     */
    private String hash;

    public ListFilesRequestBuilder(String path, AsyncHttpClient http, URI sciURI)
    {
        super(http, sciURI, converter);
        this.path = path;
    }

    @Override
    protected ListFilesRequestBuilder self()
    {
        return this;
    }

    public ListFilesRequestBuilder setHash(String hash)
    {
        this.hash = hash;
        return this;
    }

    @Override
    Element buildRequestElement()
    {
        Element commandsElem = new Element("commands");
        Element lsElem = new Element("ls");
        lsElem.addAttribute(new Attribute("path", path));
        if (hash != null)
        {
            lsElem.addAttribute(new Attribute("hash", hash));
        }
        commandsElem.appendChild(lsElem);

        return commandsElem;
    }
}

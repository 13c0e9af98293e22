/*
 * Builds a file-system service request that writes one or more files to a device, and turns the
 * device's reply into an UploadFileResponse through one shared Converter. Each constructor fixes
 * the list of FileUpdate entries. setOffset and setTruncate then apply to every entry in that
 * list. buildRequestElement turns each entry into a put_file element under a single commands
 * element. Each put_file carries either a file child naming a source path or a data child with the
 * bytes in Base64. Values set after buildRequestElement runs do not change an element already
 * built.
 */
package com.pelviza.client.sci;

import com.pelviza.client.AsyncHttpClient;
import com.google.common.base.MoreObjects;

import java.net.URI;
import java.util.Collections;
import java.util.List;

import nu.xom.Attribute;
import nu.xom.Element;

import org.apache.commons.codec.binary.Base64;

public class UploadFileRequestBuilder extends FileSystemServiceRequestBuilder<UploadFileRequestBuilder, UploadFileResponse>
{
    private static final UploadFileResponse.Converter converter = new UploadFileResponse.Converter();

    private final List<FileUpdate> updates;

    protected UploadFileRequestBuilder(String destinationPath, byte[] data, AsyncHttpClient http, URI sciURI)
    {
        super(http, sciURI, converter);
        // The singleton list cannot grow, but the FileUpdate inside it stays mutable, so setOffset
        // and setTruncate still reach it.
        this.updates = Collections.singletonList(new FileUpdate(destinationPath, data));
    }
    
    protected UploadFileRequestBuilder(String destinationPath, byte[] data, Boolean readable, Boolean writable, AsyncHttpClient http, URI sciURI)
    {
        super(http, sciURI, converter);
        this.updates = Collections.singletonList(new FileUpdate(destinationPath, data, readable, writable));
    }

    protected UploadFileRequestBuilder(String destinationPath, String sourcePath, AsyncHttpClient http, URI sciURI)
    {
        super(http, sciURI, converter);
        this.updates = Collections.singletonList(new FileUpdate(destinationPath, sourcePath));
    }

    protected UploadFileRequestBuilder(List<FileUpdate> updates, AsyncHttpClient http, URI sciURI)
    {
        super(http, sciURI, converter);
        // The caller's list is kept as given, not copied, so later changes to it or to its entries
        // show up in the request.
        this.updates = updates;
    }

    public UploadFileRequestBuilder setOffset(int offset) {
        // The same value goes to every entry: with three updates, setOffset(100) gives each
        // put_file offset="100".
        updates.forEach(u -> u.setOffset(offset));
        return this;
    }

    public UploadFileRequestBuilder setTruncate(boolean truncate) {
        updates.forEach(u -> u.setTruncate(truncate));
        return this;
    }

    @Override
    protected UploadFileRequestBuilder self()
    {
        return this;
    }

    @Override
    Element buildRequestElement()
    {
        Element commandsElem = new Element("commands");

        updates.forEach(u -> {
            Element putFileElem = new Element("put_file");
            putFileElem.addAttribute(new Attribute("path", u.destinationPath));
            // Each optional attribute is written only when its field is non-null, so an unset
            // field leaves the attribute out entirely.
            if (u.offset != null) {
                putFileElem.addAttribute(new Attribute("offset", u.offset.toString()));
            }
            if (u.truncate != null) {
                putFileElem.addAttribute(new Attribute("truncate", u.truncate.toString()));
            }
            if (u.readable != null) {
                putFileElem.addAttribute(new Attribute("readable", u.readable.toString()));
            }
            if (u.writable != null) {
                putFileElem.addAttribute(new Attribute("writable", u.writable.toString()));
            }

            // A source path takes precedence over inline data. Each FileUpdate constructor sets
            // exactly one of sourcePath and fileData.
            if (u.sourcePath != null) {
                Element fileElem = new Element("file");

                fileElem.appendChild(u.sourcePath);
                putFileElem.appendChild(fileElem);
            }
            else {
                Element dataElem = new Element("data");
                // The raw bytes become Base64 text, for example bytes {1, 2, 3} become "AQID".
                dataElem.appendChild(Base64.encodeBase64String(u.fileData));
                putFileElem.appendChild(dataElem);
            }

            commandsElem.appendChild(putFileElem);
        });
        return commandsElem;
    }

    /**
     * Describes one file write. The destination path and content are fixed at construction, while
     * offset and truncate can be changed later.
     */
    public static final class FileUpdate
    {
        private final String destinationPath; // Remote device path to save file
        private final String sourcePath; // path that the file is going to be uploaded from.
        private final byte[] fileData; // Actual file data to upload
        /**
         * These four fields stay null until set, and a null field means the matching attribute is
         * left out.
         */
        private Integer offset;
        private Boolean truncate;
        private Boolean readable;
        private Boolean writable;

        public FileUpdate(String destinationPath, String sourcePath)
        {
            this.offset = null;
            this.truncate = null;
            this.destinationPath = destinationPath;
            this.sourcePath = sourcePath;
            this.fileData = null;
        }

        public FileUpdate(String destinationPath, byte[] fileData)
        {
            this.offset = null;
            this.truncate = null;
            this.destinationPath = destinationPath;
            this.fileData = fileData;
            this.sourcePath = null;
        }
        
        /**
         * This is the only constructor that sets readable and writable. The others leave both
         * null.
         */
        public FileUpdate(String destinationPath, byte[] fileData, Boolean readable, Boolean writable)
        {
            this.offset = null;
            this.truncate = null;
            this.destinationPath = destinationPath;
            this.fileData = fileData;
            this.sourcePath = null;
            this.readable = readable;
            this.writable = writable;
        }

        public FileUpdate setOffset(Integer offset) {
            this.offset = offset;
            return this;
        }

        public FileUpdate setTruncate(Boolean truncate) {
            this.truncate = truncate;
            return this;
        }

        @Override
        public String toString()
        {
            return MoreObjects.toStringHelper(this)
                    .add("destinationPath", destinationPath)
                    .add("sourcePath", sourcePath)
                    .add("offset", offset)
                    .add("truncate", truncate)
                    .add("readable", readable)
                    .add("writable", writable)
                    .toString();
        }
    }
}

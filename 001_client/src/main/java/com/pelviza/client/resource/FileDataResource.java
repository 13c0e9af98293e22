package com.pelviza.client.resource;

import org.joda.time.DateTime;

/**
 * The resource data transfer object for the metadata of one stored file or directory, keyed by
 * its path and name.
 */
public class FileDataResource {

    /**
     * The folder the file is in; with fdName it makes the key of the file.
     */
    private String fdPath;
    private String fdName;
    /**
     * "file" or "directory".
     */
    private String fdType;
    private Integer fdSize;
    private DateTime fdCreatedDate;
    private DateTime fdLastModifiedDate;

    public String getFdPath() {
        return fdPath;
    }

    public void setFdPath(String fdPath) {
        this.fdPath = fdPath;
    }

    public String getFdName() {
        return fdName;
    }

    public void setFdName(String fdName) {
        this.fdName = fdName;
    }

    public String getFdType() {
        return fdType;
    }

    public void setFdType(String fdType) {
        this.fdType = fdType;
    }

    public Integer getFdSize() {
        return fdSize;
    }

    public void setFdSize(Integer fdSize) {
        this.fdSize = fdSize;
    }

    public DateTime getFdCreatedDate() {
        return fdCreatedDate;
    }

    public void setFdCreatedDate(DateTime fdCreatedDate) {
        this.fdCreatedDate = fdCreatedDate;
    }

    public DateTime getFdLastModifiedDate() {
        return fdLastModifiedDate;
    }

    public void setFdLastModifiedDate(DateTime fdLastModifiedDate) {
        this.fdLastModifiedDate = fdLastModifiedDate;
    }

    /**
     * @return the file name, without its path
     */
    public String getName() {
        return fdName;
    }

    /**
     * @return the path followed by the name, e.g. "/00000000-00000000-00000000-00000000/data/a.txt"
     */
    public String getFullyQualifiedName() {
        return fdPath + fdName;
    }

    @Override
    public String toString() {
        return "FileDataResource [fdPath=" + fdPath + ", fdName=" + fdName + ", fdType=" + fdType + ", fdSize=" + fdSize
                + ", fdCreatedDate=" + fdCreatedDate + ", fdLastModifiedDate=" + fdLastModifiedDate + "]";
    }

    /**
     * Key of a file: the folder path, ending in "/", and the file name.
     */
    public static class FileDataID {
        private String fdPath;
        private String fdName;

        public FileDataID() {
        }

        public FileDataID(String fdPath, String fdName) {
            this.fdPath = fdPath;
            this.fdName = fdName;
        }

        public String getFdPath() {
            return fdPath;
        }

        public String getFdName() {
            return fdName;
        }

        @Override
        public String toString() {
            return fdPath + fdName;
        }
    }
}

package com.pelviza.client.resource;

import org.joda.time.DateTime;

/**
 * The resource data transfer object for the metadata of one file of a user, keyed by its path and
 * name.
 */
public class FileDataCoreResource {

    /**
     * The folder the file is in; with fdName it makes the key of the file.
     */
    private String fdPath;
    private String fdName;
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
     * Key of a user's file: the folder path below the user's home ("" at the top, no trailing
     * "/") and the file name. toString gives the path the web service reads the file at, e.g.
     * "d/e/a.txt" or "a.txt".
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
            return fdPath.isEmpty() ? fdName : fdPath + "/" + fdName;
        }
    }
}

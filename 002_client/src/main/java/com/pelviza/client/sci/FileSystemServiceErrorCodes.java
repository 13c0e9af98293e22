package com.pelviza.client.sci;

/**
 * The error codes that are returned in the case of a file_system request fails.
 */
public class FileSystemServiceErrorCodes {
    /**
     * Codes are matched against the id attribute of a file system error element.
     */
    public static final int FATAL_UNSPECIFIED_ERROR = 0;
    public static final int PATH_NOT_FOUND = 1;
    public static final int INSUFFICIENT_STORAGE_SPACE = 2;
    public static final int REQUEST_FORMAT_ERROR = 3;
    public static final int INVALID_PARAMETER = 4;
    public static final int OUT_OF_MEMORY = 5;
    public static final int PERMISSION_DENIED = 6;
}

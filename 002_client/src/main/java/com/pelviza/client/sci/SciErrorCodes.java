/*
 * Named int constants to compare against the ids returned by SciError.getID and
 * SciException.getID.
 */
package com.pelviza.client.sci;

public class SciErrorCodes {
    public static final int   DEVICE_NOT_FOUND           = 303;
    public static final int   GROUP_NOT_FOUND            = 304;
    public static final int   TARGET_NOT_AUTHORIZED      = 305;

    public static final int   DEVICE_NOT_PROVISIONED      = 2000;
    public static final int   DEVICE_NOT_CONNECTED        = 2001;
    public static final int   TIMEOUT                     = 2002;
    public static final int   DEVICE_DISONNECTED_WHILE_PROCESSING = 2006;

}

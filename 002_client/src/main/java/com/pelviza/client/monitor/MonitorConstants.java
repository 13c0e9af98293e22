package com.pelviza.client.monitor;

/**
 * Constants for various Monitor settings.
 */
public class MonitorConstants {

    /**
     * <b>Value = 0</b>
     */
    public final static byte COMPRESSION_TYPE_NONE = 0;

    /**
     * <b>Value = 1</b>
     */    
    public final static byte COMPRESSION_TYPE_ZLIB = 1;
}

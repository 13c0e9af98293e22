/*
 * Holds the SCI protocol version string as a shared constant.
 */
package com.pelviza.client.sci;

public class SciConstants {
 
    public final static String SCI_VERSION = "1.1";
    
}

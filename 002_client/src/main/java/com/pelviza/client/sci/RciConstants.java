package com.pelviza.client.sci;

/**
 * Common RCI value constants.
 */
public class RciConstants {
    // The version attribute value for the rci api
    public static final String RCI_VERSION = "1.0";
}

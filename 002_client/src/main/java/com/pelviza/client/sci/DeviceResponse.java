/*
 * Marker type with no methods; it bounds the converters' result type.
 */
package com.pelviza.client.sci;

public interface DeviceResponse { }

/*
 * Names how a monitor receives data and maps a transport name, ignoring case, to one.
 */
package com.pelviza.client.monitor;

public enum TransportType {
   TCP,
   HTTP,
   POLLING;
   
   public static TransportType fromString(String str) {
      
      if (str.equalsIgnoreCase("tcp")) {
         return TCP;
      }
      
      if (str.equalsIgnoreCase("http")) {
         return HTTP;
      }
      
      if (str.equalsIgnoreCase("polling")) {
         return POLLING;
      }
      
      // Unknown names give null.
      return null;
   }
}

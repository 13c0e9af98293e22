/*
 * Lists monitor states and parses a status name case-insensitively.
 */
package com.pelviza.client.monitor;

/**
 * The status of a monitor
 *
 */
public enum MonitorStatus {
   INACTIVE,
   ACTIVE,
   SUSPENDED,
   DISCONNECT,
   DISABLED,
   CONNECTING;
   
   public static MonitorStatus fromString(String str) {
      MonitorStatus status = null;
      
      try {
         // Null or an unknown name yields null rather than throwing.
         status = str == null ? null : Enum.valueOf(MonitorStatus.class, str.toUpperCase());
      } catch (IllegalArgumentException e) { }
      
      return status;
   }
}

/*
 * Defines two job offline modes, each with a short id and a lowercase label. toString returns the
 * label, and fromString and fromId search values() in declaration order, returning null when
 * nothing matches.
 */
package com.pelviza.client.resource;

public enum JobOfflineMode {

    JOB_ALLOW_OFFLINE(0, "offline"),
    JOB_DISALLOW_OFFLINE(1, "online");

    private final short id;
    private final String label;

    /**
     * Casts the int argument to short, so the constants above can be written with plain int
     * literals.
     */
    private JobOfflineMode(int id, String label) {
        this((short) id, label);
    }

    private JobOfflineMode(short id, String label) {
        this.id = id;
        this.label = label;
    }

    public short value() {
        return this.id;
    }

    @Override
    public String toString() {
        return this.label;
    }
    
    /**
     * Matches labels without regard to case, so "ONLINE" gives JOB_DISALLOW_OFFLINE. A null or
     * unknown string gives null.
     */
    public static JobOfflineMode fromString(String str) {
        for (JobOfflineMode item : values()) {
            if (item.toString().equalsIgnoreCase(str)) {
                return item;
            }
        }
        return null;
    }
    
    /**
     * Returns null for any id other than 0 or 1.
     */
    public static JobOfflineMode fromId(short id) {
        for (JobOfflineMode item : values()) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

}

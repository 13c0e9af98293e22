/*
 * Defines three job reply modes, each with a short id and a lowercase label. toString returns the
 * label, and fromString and fromId search values() in declaration order, returning null when
 * nothing matches.
 */
package com.pelviza.client.resource;

public enum JobReplyMode {

    JOB_REPLY_ALL (0, "all"),
    JOB_REPLY_NONE (1, "none"),
    /**
     * The label for errors-only replies is "only", so fromString("only") returns this constant.
     */
    JOB_REPLY_ERRORS_ONLY(2, "only");

    private final short id;
    private final String label;

    /**
     * Casts the int argument to short, so the constants above can be written with int literals.
     */
    private JobReplyMode(int id, String label) {
        this((short) id, label);
    }

    private JobReplyMode(short id, String label) {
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
     * Compares labels without regard to case. A null or unknown string gives null, because
     * equalsIgnoreCase(null) is false.
     */
    public static JobReplyMode fromString(String str) {
        for (JobReplyMode item : values()) {
            if (item.toString().equalsIgnoreCase(str)) {
                return item;
            }
        }
        return null;
    }
    
    /**
     * For example, fromId((short) 2) returns JOB_REPLY_ERRORS_ONLY, and any id outside 0 to 2
     * returns null.
     */
    public static JobReplyMode fromId(short id) {
        for (JobReplyMode item : values()) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

}

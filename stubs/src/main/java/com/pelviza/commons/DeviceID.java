/*
 * Stand-in for the outside com.pelviza.commons library, which can't be had: a 16-byte device ID,
 * read from "XXXXXXXX-XXXXXXXX" (the low 8 bytes) or "XXXXXXXX-XXXXXXXX-XXXXXXXX-XXXXXXXX" and
 * always printed in the four-group upper-case form.
 */
package com.pelviza.commons;

import java.security.SecureRandom;
import java.util.Arrays;

public final class DeviceID implements Comparable<DeviceID> {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final byte[] bytes;

    private DeviceID(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Parses the two-group or four-group hex form, dashes optional, in either case.
     */
    public static DeviceID from(String id) {
        String hex = id.trim().replace("-", "");
        if (hex.length() == 16) {
            hex = "0000000000000000" + hex;
        }
        if (hex.length() != 32) {
            throw new IllegalArgumentException("Not a device ID: " + id);
        }
        byte[] b = new byte[16];
        for (int i = 0; i < 16; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new DeviceID(b);
    }

    /**
     * Takes 16 bytes, or 8 bytes as the low half.
     */
    public static DeviceID from(byte[] id) {
        if (id.length != 16 && id.length != 8) {
            throw new IllegalArgumentException("A device ID has 8 or 16 bytes, not " + id.length);
        }
        byte[] b = new byte[16];
        System.arraycopy(id, 0, b, 16 - id.length, id.length);
        return new DeviceID(b);
    }

    public static DeviceID random() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return new DeviceID(b);
    }

    /**
     * The ID one higher, read as a 128-bit unsigned number.
     */
    public DeviceID next() {
        byte[] b = getBytes();
        for (int i = 15; i >= 0 && ++b[i] == 0; i--) {
            // carry into the next byte
        }
        return new DeviceID(b);
    }

    public byte[] getBytes() {
        return bytes.clone();
    }

    @Override
    public int compareTo(DeviceID other) {
        return Arrays.compareUnsigned(bytes, other.bytes);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceID && Arrays.equals(bytes, ((DeviceID) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(35);
        for (int i = 0; i < 16; i++) {
            if (i > 0 && i % 4 == 0) {
                s.append('-');
            }
            s.append(String.format("%02X", bytes[i]));
        }
        return s.toString();
    }
}

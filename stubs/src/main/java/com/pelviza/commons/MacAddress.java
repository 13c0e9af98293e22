/*
 * Stand-in for the outside com.pelviza.commons library, which can't be had: a 6-byte MAC address,
 * read with ':', '-' or '.' separators or none, and printed as "00:40:9D:3B:6B:57".
 */
package com.pelviza.commons;

import java.util.Arrays;

public final class MacAddress {

    private final byte[] bytes;

    private MacAddress(byte[] bytes) {
        this.bytes = bytes;
    }

    public static MacAddress from(String mac) {
        String hex = mac.trim().replaceAll("[:.\\-]", "");
        if (hex.length() != 12) {
            throw new IllegalArgumentException("Not a MAC address: " + mac);
        }
        byte[] b = new byte[6];
        for (int i = 0; i < 6; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new MacAddress(b);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MacAddress && Arrays.equals(bytes, ((MacAddress) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(17);
        for (int i = 0; i < 6; i++) {
            if (i > 0) {
                s.append(':');
            }
            s.append(String.format("%02X", bytes[i]));
        }
        return s.toString();
    }
}

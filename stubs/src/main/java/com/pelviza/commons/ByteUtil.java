/*
 * Stand-in for the outside com.pelviza.commons library, which can't be had: byte helpers, here
 * only zlib inflating of push message payloads.
 */
package com.pelviza.commons;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class ByteUtil {

    private ByteUtil() {
    }

    /**
     * Inflates zlib data.
     *
     * @throws DataFormatException if the data is not whole, valid zlib data
     */
    public static byte[] decompress(byte[] data) throws DataFormatException {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
            byte[] buf = new byte[4096];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("Incomplete zlib data");
                }
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            inflater.end();
        }
    }
}

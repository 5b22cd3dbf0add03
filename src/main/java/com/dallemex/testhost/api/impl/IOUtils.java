package com.dallemex.testhost.api.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Some stream utility methods.
 */
public class IOUtils {

    /**
     * Copies until read returns EOF and returns the total byte count as a long. The buffer must
     * not be empty, since read into an empty array returns 0 and never EOF. Neither stream is
     * closed here.
     */
    public static long copyLarge(InputStream input, OutputStream output, byte[] buffer)
            throws IOException {
        long count = 0;
        int n;
        while (EOF != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    private IOUtils() {}

    /**
     * The value to indicate {@link InputStream#read()} reaching EOF.
     */
    private static final int EOF = -1;
}

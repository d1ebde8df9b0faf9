/*
 * Closes a stream or other Closeable, ignoring null and swallowing the IOException close may
 * throw.
 */
package com.renvozo.business.ads.utils;

import java.io.Closeable;
import java.io.IOException;

public final class StreamUtils {
    private StreamUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            // Only IOException is dropped; any runtime exception from close still propagates.
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

package com.renvozo.library.common.io;

import java.io.Closeable;

/**
 * Closes streams and descriptors without throwing.
 */
public class CloseUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}

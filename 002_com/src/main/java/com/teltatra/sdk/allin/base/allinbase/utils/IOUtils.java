/*
 * Closes a resource, ignoring null and IOException; runtime exceptions from close still propagate.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}

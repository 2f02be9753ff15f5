/*
 * Sends a message to the okhttp3 Platform log at level 4 with no throwable; KwaiHttpAdapter.log
 * routes HTTP logging here.
 */
package com.teltatra.sdk.allin.base.allinbase.net;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.internal.platform.Platform;

public final class PlatformLogger {

    public static void log2(String message) {
        Platform.get().log(4, message, (Throwable) null);
    }
}

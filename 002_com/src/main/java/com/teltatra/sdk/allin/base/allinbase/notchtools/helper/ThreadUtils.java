/*
 * A thin forwarder to ThreadUtil.executeUI that adds no checks or behaviour of its own.
 */
package com.teltatra.sdk.allin.base.allinbase.notchtools.helper;

import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;

public class ThreadUtils {

    /**
     * Runs on the main thread.
     */
    public static void post2UI(Runnable runnable) {
        ThreadUtil.executeUI(runnable);
    }
}

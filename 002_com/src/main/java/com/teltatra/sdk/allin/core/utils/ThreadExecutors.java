/*
 * The single entry point for background work; each call hands the runnable to ThreadUtil.execute.
 */
package com.teltatra.sdk.allin.core.utils;

import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;

/**
 * Runs work off the main thread, on the base pool.
 */
public class ThreadExecutors {
    public static void exec(Runnable runnable) {
        ThreadUtil.execute(runnable);
    }
}

/*
 * Runs every posted task on one shared background thread, strictly in posting order.
 */
package com.dh.log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志库的后台线程（单线程，保证上报顺序）
 */
public final class DHExecutorManager {
    /**
     * Private and never shut down, so its thread lives as long as the process.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private DHExecutorManager() {
    }

    public static void post(Runnable runnable) {
        executor.execute(runnable);
    }
}

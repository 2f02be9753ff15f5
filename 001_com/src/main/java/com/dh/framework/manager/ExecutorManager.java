/*
 * Runs background tasks on one shared cached pool that reuses idle threads and starts new ones as
 * needed.
 */
package com.dh.framework.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public final class ExecutorManager {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private ExecutorManager() {
    }

    public static void post(Runnable runnable) {
        executor.execute(runnable);
    }
}

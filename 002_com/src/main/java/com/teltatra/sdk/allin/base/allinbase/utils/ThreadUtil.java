/*
 * Runs work either on a lazily created cached thread pool or on the Android main thread.
 * Background calls go through getExecutorService, and fall back to a new bare thread if no pool
 * could be made. UI calls share one main-looper Handler, which removeTask can also use to cancel
 * delayed posts.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadUtil {



    @Nullable
    private static ExecutorService executors = null;

    /**
     * Bound to the main looper, so every Runnable posted through it runs on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void execute(@NonNull Runnable runnable) {
        // Any Throwable from scheduling is printed and swallowed, so callers never see a failure.
        try {

            Executor executorService = getExecutorService();
            if (executorService != null) {
                executorService.execute(runnable);
            } else {
                new Thread(runnable).start();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void executeUI(Runnable runnable) {
        // On the main thread the task runs at once, so it finishes before executeUI returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            if (handler.getLooper() == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(runnable);
        }
    }

    public static void executeUIDelay(Runnable runnable, long delay) {
        if (handler.getLooper() == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // The delay is in milliseconds, and removeTask can cancel the task before it runs.
        handler.postDelayed(runnable, delay);
    }

    @Nullable
    private static ExecutorService getExecutorService() {
        if (null == executors) {
            try {
                // The cached pool reuses idle threads and creates new ones on demand, with no
                // upper limit.
                executors = Executors.newCachedThreadPool();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return executors;
    }

    public static void removeTask(Runnable runnable) {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Nullable
    public static Future<?> submit(@NonNull Runnable runnable) {
        ExecutorService executorService = getExecutorService();
        if (executorService != null) {
            return executorService.submit(runnable);
        } else {
            new Thread(runnable).start();
            // A null result means the task runs on a bare thread and cannot be awaited or
            // cancelled.
            return null;
        }
    }

    @Nullable
    public static Future<?> submit(@NonNull final Callable runnable) {
        ExecutorService executorService = getExecutorService();
        if (executorService != null) {
            return executorService.submit(runnable);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any exception is printed and the call's result is discarded.
                        runnable.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();
            return null;
        }
    }
}

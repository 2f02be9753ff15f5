/*
 * Static entry point to the threading tools. It defines the task priority values, hands out
 * ElasticExecutor instances and forwards posts to the elastic and serial executors. It also builds
 * named single-thread pools and HandlerThreads. Elastic posts all reach the one scheduler behind
 * ElasticExecutor, while each pool or HandlerThread made here is a separate thread owned by the
 * caller.
 */
package com.smile.gifmaker.thread;

import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.velbeno.utility.concurrent.DefaultThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ElasticExecutorService {
    private static final String TAG = "ElasticExecutorService";
    /**
     * Values 0 to 3 are the only priorities ElasticExecutor accepts; 999 is used for serial posts.
     */
    public static final int TASK_PRIORITY_IMMEDIATE = 0;
    public static final int TASK_PRIORITY_USER_RELATED = 1;
    public static final int TASK_PRIORITY_INTIME = 2;
    public static final int TASK_PRIORITY_BACKGROUND = 3;
    public static final int TASK_PRIORITY_SERIAL = 999;

    private static AbstractElasticExecutor getSerialExecutor(String serialTag) {
        return new SerialExecutor(serialTag);
    }

    /**
     * Each call builds a new executor holding only these defaults. An empty tag is not rejected
     * here; it is reported when a task falls back to it.
     */
    public static AbstractElasticExecutor getElasticExecutor(String elasticTag, int priority) {
        return new ElasticExecutor(elasticTag, priority);
    }

    /**
     * Serial posts always use priority 999, a value ElasticExecutor's own check would reject.
     */
    private static void postOnSerial(Runnable runnable, String taskName) {
        SerialExecutor.postOnSerial(runnable, taskName, TASK_PRIORITY_SERIAL);
    }

    private static void delayPostOnSerial(Runnable runnable, String taskName, long delayMs) {
        SerialExecutor.delayPostOnSerial(runnable, taskName, TASK_PRIORITY_SERIAL, delayMs);
    }

    public static void postOnElastic(Runnable runnable, String taskName, int priority) {
        ElasticExecutor.postOnElastic(runnable, taskName, priority);
    }

    public static void delayPostOnElastic(Runnable runnable, String taskName, int priority, long delayMs) {
        ElasticExecutor.delayPostOnElastic(runnable, taskName, priority, delayMs);
    }

    public static ExecutorService getSingleThreadExecutor(String executorName) {
        if (TextUtils.isEmpty(executorName)) {
            if (ElasticConfig.DEBUG) {
                throw new IllegalArgumentException("can't accept an empty executor name");
            } else {
                Log.w(TAG, "received an empty name ");
            }
        }
        // One core thread, no extra threads and an unbounded queue, so tasks run one at a time in
        // submission order. allowCoreThreadTimeOut lets the idle thread end after 10 seconds, and
        // a new one starts with the next task.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1,
                10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new DefaultThreadFactory(executorName));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static HandlerThread getHandlerThread(String handlerName) {
        if (TextUtils.isEmpty(handlerName)) {
            if (ElasticConfig.DEBUG) {
                throw new IllegalArgumentException("can't accept an empty executor name");
            } else {
                Log.w(TAG, "received an empty name ");
            }
        }
        // Outside debug mode an empty name is only logged. The thread is returned unstarted, so
        // start() must be called before its Looper can be used.
        HandlerThread handlerThread = new HandlerThread(handlerName);
        return handlerThread;
    }

    public static HandlerThread getHandlerThread(String handlerName, int priority) {
        if (TextUtils.isEmpty(handlerName)) {
            if (ElasticConfig.DEBUG) {
                throw new IllegalArgumentException("can't accept an empty executor name");
            } else {
                Log.w(TAG, "received an empty name ");
            }
        }
        // HandlerThread treats priority as an android.os.Process thread priority, not one of the
        // TASK_PRIORITY values.
        HandlerThread handlerThread = new HandlerThread(handlerName, priority);
        return handlerThread;
    }
}

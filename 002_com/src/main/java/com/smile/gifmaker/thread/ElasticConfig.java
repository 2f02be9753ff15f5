/*
 * Holds process-wide tuning values for the elastic thread pools as public static fields, so any
 * class can read them and the non-final ones can be changed at run time. DEBUG decides whether the
 * executors in this package throw on bad input and shutdown calls, or just log and carry on.
 */
package com.smile.gifmaker.thread;

public class ElasticConfig {
    private static final String TAG = "ElasticConfig";
    public static final int MAX_CONCURRENT_INCREMENT = 5;
    public static final int MIN_CONCURRENT_DECREMENT = -10;
    public static final int CONCURRENT_FACTOR_DIVIDER = 20;
    /**
     * Four queues; the two tables below hold four entries each, one per queue.
     */
    public static final int ELASTIC_QUEUE_NUM = 4;
    //index, the smaller ,the faster
    public static final int[] ELASTIC_QUEUE_INDEX_PRIORITY_TABLE = new int[]{
            0, 1, 2, 3
    };
    //weight ,the bigger ,the faster
    public static float[] ELASTIC_QUEUE_BLOCK_WEIGHT = new float[]{
            80.0f, 40.0f, 20.0f, 10.0f
    };
    public static int CONCURRENT_FACTOR_OFFSET = 0;
    public static float CONCURRENT_FACTOR_WEIGHT = -0.2f;
    public static float CONCURRENT_FACTOR_POWER = 2.9f;

    /**
     * These four weights hold the same values as ELASTIC_QUEUE_BLOCK_WEIGHT: 80, 40, 20 and 10,
     * named from immediate down to background.
     */
    public static float QUEUE_CONFIG_IMMEDIATE_TASK_WEIGHT = 80;
    public static float QUEUE_CONFIG_USER_RELATE_TASK_WEIGHT = 40;
    public static float QUEUE_CONFIG_INTIME_PRIORITY_TASK_WEIGHT = 20;
    public static float QUEUE_CONFIG_BACKGROUND_PRIORITY_TASK_WEIGHT = 10;

    public static int ARTERY_CONFIG_UI_CORE_POOL_SIZE = 1;
    public static int ARTERY_CONFIG_INTIME_CORE_POOL_SIZE = 1;
    public static int ARTERY_CONFIG_BACKGROUND_CORE_POOL_SIZE = 3;

    public static long REAL_TIME_PRINTER_INTERVAL = 1000;
    public static long TIMED_CHECKER_INTERVAL = 1000;

    public static boolean ENABLE_REAL_TIME_PRINTER = false;

    public static long EXECUTOR_CONFIG_KEEP_ALIVE_TIME = 1000;

    /**
     * Thread priority numbers per task kind; the serial and user-related kinds share the value 7.
     */
    public static int EXECUTOR_CONFIG_THREAD_PRIORITY_SERIAL = 7;
    public static int EXECUTOR_CONFIG_THREAD_PRIORITY_IMMEDIATE = 9;
    public static int EXECUTOR_CONFIG_THREAD_PRIORITY_USER_RELATED = 7;
    public static int EXECUTOR_CONFIG_THREAD_PRIORITY_INTIME = 5;
    public static int EXECUTOR_CONFIG_THREAD_PRIORITY_BACKGROUND = 3;

    public static boolean enableNormalDataUpload = false;
    public static boolean enableWarningDataUpload = true;
    public static boolean enableDredgeConcurrentUpload = false;
    public static boolean enableCallerStacktrace = false;

    /**
     * The executors read this field at each check, so a call to setDebug affects every later post
     * and shutdown call without rebuilding any executor.
     */
    public static boolean DEBUG = false;

    public static void setDebug(boolean debug) {
        ElasticConfig.DEBUG = debug;
    }
}

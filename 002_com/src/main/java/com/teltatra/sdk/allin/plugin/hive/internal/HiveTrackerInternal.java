/*
 * Exposes the uploader as one process-wide instance that holds the context and config and forwards
 * each event to a single background task. startWithConfig starts the task thread once. The init
 * flag turns true only when the task's looper is ready, and reportEvent drops events until a
 * config has been given.
 */
package com.teltatra.sdk.allin.plugin.hive.internal;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.plugin.hive.bean.TrackerBean;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 日志上报SDK, 负责日志数据存储和上报
 * 上报时机:数据为 {@link HiveConfig#getMaxCacheCount()} 时触发上报
 * {@link HiveConfig#getReportInterval()} 间隔时间触发上报
 */
public class HiveTrackerInternal {

    public static final String TAG = "HiveTrackerInternal";

    private AtomicBoolean isInit = new AtomicBoolean(false);
    private final AtomicBoolean isStarted = new AtomicBoolean(false);

    private Context mContext;
    private HiveConfig mHiveConfig;
    private HiveTrackerTask mUploadTask = new HiveTrackerTask();

    /**
     * The instance is created when this holder class is first loaded, on the first get() call.
     */
    private static class KwaiLogTrackerHolder {
        private static final HiveTrackerInternal instance = new HiveTrackerInternal();
    }

    private HiveTrackerInternal() {
    }

    public static HiveTrackerInternal get() {
        return KwaiLogTrackerHolder.instance;
    }


    /**
     * The config and context are stored before the guard, so a repeated call replaces them while
     * the running task keeps going. The compare-and-set lets start() run at most once, since a
     * thread cannot be started twice.
     */
    public void startWithConfig(Context context, HiveConfig config) {
        Flog.d(TAG, "startWithConfig");
        this.mHiveConfig = config;
        this.mContext = context;
        if (isInit() || !isStarted.compareAndSet(false, true)) {
            Flog.d(TAG, "already init, cannot init HiveTracker again");
            return;
        }
        mUploadTask.setKwaiTrackerTaskListener(() -> {
            Flog.d(TAG, "init HiveTracker success");
            isInit.set(true);
        });
        mUploadTask.start();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 上报日志
     */
    public void reportEvent(TrackerBean data) {
        if (mHiveConfig == null) {
            Flog.d(TAG, "please invoke startWithConfig first, KwaiTrackerConfig not be null !!!");
            return;
        }
        mUploadTask.insert(data);
    }

    public HiveConfig getHiveConfig() {
        // The default is stored in the field, so later calls and reportEvent's null check see it.
        if (mHiveConfig == null) {
            mHiveConfig = new HiveConfig();
        }
        return mHiveConfig;
    }

    public boolean isInit() {
        return isInit.get();
    }
}

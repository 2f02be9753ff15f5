/*
 * Keeps one process-wide record of live activities and passes lifecycle events on to registered
 * listeners. register installs an Application callback that forwards the platform's create, start,
 * resume, pause, stop, save-state and destroy events to the singleton's own overrides. Those
 * overrides add activities on create and drop them on destroy, then call every listener in the
 * order it was added. Restart, configuration, permission, key, new-intent and activity-result
 * events are not forwarded by that callback and reach this manager only through direct calls. The
 * main activity is held weakly and is the fallback for getLastActivity.
 */
package com.teltatra.sdk.allin.base.allinbase.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity生命周期管理类
 */
public class ActivityLifeCycleManager extends ActivityLifeCycleListener {
    private static final String TAG = "ActivityLifeCycleManager";
    private WeakReference<Activity> mMainActivityReference; //游戏主Active弱引用
    private List<Activity> mActivityList = new CopyOnWriteArrayList<>(); //存储所有Active
    /**
     * Copy-on-write, so a listener may add or remove listeners during dispatch; the loop in
     * progress keeps iterating the snapshot taken when it started.
     */
    private List<ActivityLifeCycleListener> mActivityLifeCycleListener = new CopyOnWriteArrayList<>();
    private Application.ActivityLifecycleCallbacks mApplicationLifecycleCallback;

    private ActivityLifeCycleManager() {
    }

    /**
     * Built on first use and then reused, so every registration passes the same callback object;
     * the creation is not synchronized.
     */
    private Application.ActivityLifecycleCallbacks getApplicationLifecycleCallback() {
        if (mApplicationLifecycleCallback == null) {
            mApplicationLifecycleCallback = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Forwards to sInstance, the only instance the private constructor allows,
                    // which is the same object as this.
                    sInstance.onCreate(activity, savedInstanceState);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                   sInstance.onStart(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                  sInstance.onResume(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    sInstance.onPause(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                   sInstance.onStop(activity);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    sInstance.onActivitySaveInstanceState(activity, outState);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    sInstance.onDestroy(activity);
                }

            };
        }
        return mApplicationLifecycleCallback;
    }

    /**
     * 注册Active生命周期
     */
    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(getApplicationLifecycleCallback());

        // The returned instance is discarded; the call only ensures that manager's instance is
        // obtained when registration happens.
        AppForegroundStatusManager.getInstance();
    }

    /**
     * 添加Active生命周期监听类
     */
    public void addActivityLifeCycleListener(ActivityLifeCycleListener listener) {
        // Duplicates, by equals, are ignored, so a listener registered twice is still called once
        // per event.
        if (!mActivityLifeCycleListener.contains(listener)) {
            mActivityLifeCycleListener.add(listener);
        }
    }

    /**
     * 移除Active生命周期监听类
     */
    public void removeActivityLifeCycleListener(ActivityLifeCycleListener listener) {
        if (mActivityLifeCycleListener.contains(listener)) {
            mActivityLifeCycleListener.remove(listener);
        }
    }

    /**
     * 获取缓存的所有Active列表
     */
    public List<Activity> getActivityList() {
        // Returns the live tracking list itself, so changes made by a caller alter what this
        // manager tracks.
        return mActivityList;
    }

    /**
     * 获取最后一个存活的Active
     */
    public Activity getLastActivity() {
        // Walks from the newest tracked activity to the oldest and returns the first that
        // NoneUtil.isValidActivity accepts; for list [A, B] with B rejected, A is returned. If
        // none passes, the main activity is returned, itself null unless valid. An empty list
        // returns null without consulting the main activity, and any exception is printed and
        // yields null.
        try {
            if (mActivityList != null && mActivityList.size() > 0) {
                for (int i = mActivityList.size() - 1; i >= 0; --i) {
                    Activity activity = mActivityList.get(i);
                    if (NoneUtil.isValidActivity(activity)) return activity;
                }
                return getMainActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置主Active
     */
    public void setMainActivity(Activity activity) {
        // A weak reference, so holding the main activity does not keep it from being garbage
        // collected; passing null leaves a reference that always yields null.
        mMainActivityReference = new WeakReference<Activity>(activity);
    }

    /**
     * 获取主Active
     */
    public Activity getMainActivity() {
        if (mMainActivityReference != null) {
            Activity activity = mMainActivityReference.get();
            if (NoneUtil.isValidActivity(activity)) return activity;
        }
        return null;
    }

    public static ActivityLifeCycleManager ins() {
        return sInstance;
    }

    /**
     * Created eagerly when the class is initialized; the constructor touches no static state, so
     * its position after ins() is harmless.
     */
    private static ActivityLifeCycleManager sInstance = new ActivityLifeCycleManager();

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Flog.d(TAG, "onCreate:" + activity);
        // Tracking happens before listeners run, so a listener calling getLastActivity here can
        // already get the new activity.
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
        for (ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            listener.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onStart(Activity activity) {
        Flog.d(TAG, "onStart:" + activity);
        // Language settings are applied to the activity on every start, before any listener is
        // told of it.
        LanguageUtil.changAppLanguage(activity);
        for (ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            listener.onStart(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        Flog.d(TAG, "onPause:" + activity);
        for (ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            listener.onPause(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        Flog.d(TAG, "onResume:" + activity);
        for (ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            listener.onResume(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        Flog.d(TAG, "onStop:" + activity);
        for (ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            listener.onStop(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Flog.d(TAG, "onActivitySaveInstanceState:" + activity);
        for (ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            listener.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        Flog.d(TAG, "onDestroy:" + activity);
        // Removal happens before listeners run, so during their onDestroy the activity is no
        // longer in the tracked list.
        if (mActivityList.contains(activity)) {
            mActivityList.remove(activity);
        }
        for (ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            listener.onDestroy(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        Flog.d(TAG, "onRestart:" + activity);
        for (ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            listener.onRestart(activity);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Flog.d(TAG, "onConfigurationChanged:" + activity);
        for (ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            listener.onConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            Activity activity,
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        Flog.d(TAG, "onRequestPermissionsResult:" + activity);
        for (ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            listener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        Flog.d(TAG, "onKeyDown:" + activity + " keycode:" + keyCode);
        for (ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            // The first listener returning true consumes the key: later listeners are not called.
            // With no listeners, or none consuming, the result is false.
            if (listener.onKeyDown(activity, keyCode, event)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Flog.d(TAG, "onNewIntent:" + activity);
        for (ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            listener.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Flog.d(TAG, "onActivityResult:" + activity);
        for (ActivityLifeCycleListener listener : mActivityLifeCycleListener) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}

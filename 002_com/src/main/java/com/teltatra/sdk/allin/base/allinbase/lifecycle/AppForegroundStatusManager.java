/*
 * Tracks whether the app has any started activity by counting onStart and onStop calls from a
 * listener it registers with ActivityLifeCycleManager when the singleton is first built. The first
 * start from a count of zero tells registered listeners the start mode and the activity. The stop
 * that brings the count back to zero reports the foreground duration. onCreate and onResume feed
 * the start mode and the current activity.
 */
package com.teltatra.sdk.allin.base.allinbase.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An appplication foreground status manager.
 */
public final class AppForegroundStatusManager {
    private static final String TAG = "AppForegroundStatusTracker ";

    /**
     * COLD is the first foreground entry of the process, HOT_ALIVE is any later one, and
     * COLD_RESTORE is a first entry after onCreate saw saved state.
     */
    static final int START_MODE_COLD = 1;
    static final int START_MODE_HOT_ALIVE = 2;
    static final int START_MODE_COLD_RESTORE = 3;

    /**
     * Counts activities that have started but not yet stopped; it is never decremented below zero.
     */
    private int mForegroundCount;

    private long mForegroundStartTime;
    private Activity mCurrentForegroundActivity;

    private CopyOnWriteArrayList<AppForegroundChangeListener> mListener;
    private static AppForegroundStatusManager sInstance;
    private boolean mIsInited;
    private boolean mIsKilled;

    private AppForegroundStatusManager() {
        mForegroundCount = 0;
        mIsInited = false;
        mIsKilled = false;
        mListener = new CopyOnWriteArrayList<>();
        initLifeCycleListener();
    }

    /**
     * A stop that arrives with the count already at zero leaves it at zero but still takes the
     * branch below, so listeners are notified again.
     */
    private void decreaseForegroundCount() {
        if (mForegroundCount > 0) {
            mForegroundCount--;
        }
        if (mForegroundCount == 0) {
            mCurrentForegroundActivity = null;
            // Measured from the time set on the last 0-to-1 transition: a start at 10000 ms and a
            // final stop at 25000 ms reports 15000.
            final long foregroundDurationInMills = System.currentTimeMillis() - mForegroundStartTime;
            Flog.v(TAG, "app is background. foregroundDurationInMills=" + foregroundDurationInMills);
            for (AppForegroundChangeListener listener : mListener) {
                listener.onForegroundChanged(false, 0, foregroundDurationInMills, null);
            }
        }
    }

    public static AppForegroundStatusManager getInstance() {
        if (sInstance == null) {
            synchronized (AppForegroundStatusManager.class) {
                if (sInstance == null) {
                    sInstance = new AppForegroundStatusManager();
                }
            }
        }
        return sInstance;
    }

    private void increaseForegroundCount(final Activity activity) {
        // Post-increment tests the old value, so only the 0-to-1 transition notifies; a second
        // activity starting while one is started just raises the count to 2.
        if (mForegroundCount++ == 0) {
            int startMode = START_MODE_COLD;
            // Before mIsInited is set the mode is COLD, or COLD_RESTORE if saved state was seen;
            // every later entry is HOT_ALIVE whatever mIsKilled holds.
            if (!mIsInited && mIsKilled) {
                startMode = START_MODE_COLD_RESTORE;
            }
            if (mIsInited) {
                startMode = START_MODE_HOT_ALIVE;
            }
            mIsInited = true;
            mIsKilled = false;
            mForegroundStartTime = System.currentTimeMillis();
            Flog.v(TAG, "app is foreground. start mode=" + startMode);
            for (AppForegroundChangeListener listener : mListener) {
                listener.onForegroundChanged(true, startMode, 0, activity);
            }
        }
        Flog.v(TAG, "app is foreground.");
    }

    public Activity getCurrentForegroundActivity() {
        return mCurrentForegroundActivity;
    }

    public void initLifeCycleListener() {
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {

            @Override
            public void onCreate(Activity activity, Bundle savedInstanceState) {
                // A non-null bundle means the activity is recreated from saved state; the flag is
                // cleared on the next foreground entry.
                if (savedInstanceState != null) {
                    mIsKilled = true;
                }
            }

            @Override
            public void onResume(Activity activity) {
                mCurrentForegroundActivity = activity;
            }

            @Override
            public void onStart(Activity activity) {
                increaseForegroundCount(activity);
            }

            @Override
            public void onStop(Activity activity) {
                decreaseForegroundCount();
            }
        });
    }

    /**
     * The activity is set on each resume and cleared only when the count returns to zero, so an
     * activity that is paused but still started keeps this true.
     */
    public boolean isAppForGround() {
        return mCurrentForegroundActivity != null;
    }

    public void registerForegroundChangeListener(
            AppForegroundChangeListener listener) {
        if (mListener.contains(listener)) {
            return;
        }
        mListener.add(listener);
    }

    public void unregisterForegroundChangeListener(
            AppForegroundChangeListener listener) {
        if (mListener.contains(listener)) {
            mListener.remove(listener);
        }
    }

    /**
     * An app foreground change listener.
     */
    public interface AppForegroundChangeListener {

        /**
         * Activity change foreground status.
         *
         * @param isForeground whether the app is in the foreground
         * @param startMode start mode
         * @param foregroundDurationMillis foreground duration in milliseconds
         * @param content the activity that came to the foreground, or null
         */
        void onForegroundChanged(boolean isForeground,
                                 int startMode,
                                 long foregroundDurationMillis,
                                 Activity content);
    }
}

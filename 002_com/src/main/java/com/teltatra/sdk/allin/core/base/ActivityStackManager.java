/*
 * A single, eagerly built object over the base lifecycle managers. It keeps no state of its own,
 * so each call reads the current activity or foreground state.
 */
package com.teltatra.sdk.allin.core.base;

import android.app.Activity;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.AppForegroundStatusManager;

/**
 * Answers which activity the SDK should show its views over: the game's main activity, or the
 * activity on top of the stack.
 */
public class ActivityStackManager {

    private static final ActivityStackManager sInstance = new ActivityStackManager();

    public static ActivityStackManager getInstance() {
        return sInstance;
    }

    private ActivityStackManager() {
    }

    /**
     * The activity set as main by the host (AllinSDK.lifecycle.onCreated); the top one before that.
     */
    public Activity getGameActivity() {
        Activity main = ActivityLifeCycleManager.ins().getMainActivity();
        // Falls back so that callers get an activity even before a main one is set; the result is
        // whatever getLastActivity returns.
        return main != null ? main : getTopActivity();
    }

    public Activity getTopActivity() {
        return ActivityLifeCycleManager.ins().getLastActivity();
    }

    public boolean isForeground() {
        return AppForegroundStatusManager.getInstance().isAppForGround();
    }
}

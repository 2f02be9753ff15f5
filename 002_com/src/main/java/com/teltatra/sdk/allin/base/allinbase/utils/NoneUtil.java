/*
 * Guards UI work against activities that can no longer show anything.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.app.Activity;

/**
 * Null and state checks.
 */
public class NoneUtil {

    /**
     * True for an activity that is neither finishing nor destroyed.
     */
    public static boolean isValidActivity(Activity activity) {
        // The null check short-circuits before the two state calls are made.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}

/*
 * One lifecycle callback keeps a count of started activities, which isBackground reads.
 */
package com.kwai.android.common.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Counts the app's started activities: the app is in the background when none is started.
 */
object ActivityStack : Application.ActivityLifecycleCallbacks {

    @Volatile
    private var started = 0
    /**
     * Read and set only inside the synchronized register, so repeated calls never add a second
     * callback.
     */
    private var registered = false

    @Synchronized
    fun register(application: Application) {
        if (!registered) {
            registered = true
            application.registerActivityLifecycleCallbacks(this)
        }
    }

    @JvmStatic
    fun isBackground(): Boolean = started <= 0

    override fun onActivityStarted(activity: Activity) {
        // Paired with the decrement in onActivityStopped; lifecycle callbacks arrive on the main
        // thread.
        started++
    }

    override fun onActivityStopped(activity: Activity) {
        started--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}

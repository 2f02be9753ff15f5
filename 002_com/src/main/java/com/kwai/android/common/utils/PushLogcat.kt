/*
 * Thin logcat wrappers; JvmOverloads lets Java call e without a throwable.
 */
package com.kwai.android.common.utils

import android.util.Log

/**
 * The push SDK's logcat lines.
 */
object PushLogcat {
    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String, tr: Throwable? = null) {
        Log.e(tag, msg, tr)
    }
}

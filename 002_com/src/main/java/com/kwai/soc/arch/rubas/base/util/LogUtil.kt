/*
 * Every tag gets the "Rubas." prefix, and a debug line that won't print never runs its message
 * lambda.
 */
package com.kwai.soc.arch.rubas.base.util

import android.util.Log

/**
 * The SDK's log: messages are built only when they will be printed. Debug lines print when
 * [forcePrintDebugLog] is on or the tag is loggable at DEBUG; errors always print.
 */
object LogUtil {

    private const val PREFIX = "Rubas."

    @JvmField
    var forcePrintDebugLog = false

    fun debug(tag: String, msg: () -> String) {
        // Log.isLoggable checks the prefixed tag, so DEBUG can be switched on per tag through the
        // log.tag system property.
        if (forcePrintDebugLog || Log.isLoggable(PREFIX + tag, Log.DEBUG)) {
            Log.d(PREFIX + tag, msg())
        }
    }

    fun error(tag: String, msg: () -> String) {
        Log.e(PREFIX + tag, msg())
    }
}

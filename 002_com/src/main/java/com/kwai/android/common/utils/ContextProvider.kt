/*
 * Keeps the application context for process-wide lookups and starts activity counting when that
 * context is an Application.
 */
package com.kwai.android.common.utils

import android.app.Application
import android.content.Context

/**
 * The application context of the push SDK, set once at start.
 */
object ContextProvider {

    private var context: Context? = null

    @JvmStatic
    fun init(context: Context) {
        val app = context.applicationContext ?: context
        this.context = app
        if (app is Application) {
            ActivityStack.register(app)
        }
    }

    /**
     * Throws IllegalStateException until init has run.
     */
    @JvmStatic
    fun getContext(): Context = context ?: throw IllegalStateException("ContextProvider.init was not called")
}

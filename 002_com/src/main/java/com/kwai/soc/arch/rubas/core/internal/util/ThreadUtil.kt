/*
 * postToMain runs a block inline when already on the main thread with no delay. Otherwise it
 * queues the block on a lazily created main-looper Handler, tagging it with an optional token that
 * cancelMain later removes.
 */
package com.kwai.soc.arch.rubas.core.internal.util

import android.os.Handler
import android.os.Looper
import android.os.Message

internal object ThreadUtil {
    @JvmStatic
    fun isMainThread(): Boolean {
        return Thread.currentThread() == Looper.getMainLooper().thread
    }

    @JvmStatic
    fun getThreadName(): String {
        return Thread.currentThread().name
    }

    @JvmStatic
    fun getThreadId(): Long {
        return Thread.currentThread().id
    }

    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun postToMain(block: Runnable, delayMs: Long = 0, token: Any? = null) {
        if (isMainThread() && delayMs == 0L) {
            block.run()
            return
        }
        val msg = Message.obtain(mainHandler, block)
        // The token goes in obj so that removeCallbacksAndMessages(token) can match this message.
        if (token != null) msg.obj = token
        mainHandler.sendMessageDelayed(msg, delayMs)
    }

    @JvmStatic
    fun cancelMain(token: Any) {
        mainHandler.removeCallbacksAndMessages(token)
    }
}

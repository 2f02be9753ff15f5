/*
 * Fans one Choreographer frame callback and one post-frame runnable out to every registered
 * VsyncCallback on the main thread. startMonitor arms both when the first listener arrives. Each
 * then re-posts itself while listeners remain. stopMonitor disarms them once the list empties.
 */
package com.kwai.soc.arch.rubas.core.internal.util

import android.view.Choreographer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 共享的[Choreographer]实例
 */
internal object SharedChoreographer {

    /**
     * Copy-on-write, so forEach inside the frame callbacks iterates a snapshot even if a listener
     * starts or stops monitoring while being notified.
     */
    val callbacks = CopyOnWriteArrayList<VsyncCallback>()

    private val compositePostCallback: Runnable by lazy {
        object : Runnable {
            override fun run() {
                callbacks.forEach { cb -> cb.onVsyncEnd() }
                if (callbacks.isNotEmpty()) {
                    // Re-posting only while listeners remain is what ends this loop after
                    // internalRemoveCallback clears the list.
                    ensureInstance()?.also { chp -> chp.runOnNextPostFrame(this) }
                }
            }
        }
    }

    private val compositePreCallback by lazy {
        object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                callbacks.forEach { cb -> cb.onVsyncBegan(frameTimeNanos) }
                if (callbacks.isNotEmpty()) {
                    ensureInstance()?.also { chp -> chp.postFrameCallback(this) }
                }
            }
        }
    }

    var instance: Choreographer? = null

    internal fun ensureInstance(): Choreographer? {
        instance?.let { return it }
        // Choreographer.getInstance binds to the calling thread's looper, so the instance is
        // cached only from the main thread.
        if (!ThreadUtil.isMainThread()) {
            // 只允许主线程使用
            return null
        }
        try {
            instance = Choreographer.getInstance()
        } catch (e: Exception) {
            // do nothing
        }
        return instance
    }

    @JvmStatic
    fun internalAddCallback() {
        ensureInstance()?.also { chp ->
            chp.postFrameCallback(compositePreCallback)
            chp.runOnNextPostFrame(compositePostCallback)
        }
    }

    @JvmStatic
    fun internalRemoveCallback() {
        callbacks.clear()
        ensureInstance()?.also { chp ->
            chp.removeFrameCallback(compositePreCallback)
        }
    }

    fun startMonitor(cb: VsyncCallback): Boolean {
        if (!ThreadUtil.isMainThread()) return false
        if (callbacks.contains(cb)) return false
        if (ensureInstance() == null) return false
        callbacks.add(cb)
        // Only the first listener arms the callbacks; later ones join the loop that is already
        // running.
        if (callbacks.size == 1) {
            internalAddCallback()
        }
        return true
    }

    fun stopMonitor(cb: VsyncCallback): Boolean {
        if (!ThreadUtil.isMainThread()) return false
        if (ensureInstance() == null) return false
        callbacks.remove(cb)
        if (callbacks.size == 0) {
            internalRemoveCallback()
        }
        return true
    }
}

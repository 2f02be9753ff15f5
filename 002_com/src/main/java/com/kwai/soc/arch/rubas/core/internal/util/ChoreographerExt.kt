/*
 * Each call builds a handler on the calling thread's looper, falling back to the main looper, and
 * posts one frame callback, so the runnable runs once per call.
 */
package com.kwai.soc.arch.rubas.core.internal.util

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/**
 * Runs [runnable] once the next frame has been drawn: it is queued at the front of this
 * thread's looper from within the frame callback, so it runs right after that frame's work.
 */
internal fun Choreographer.runOnNextPostFrame(runnable: Runnable) {
    val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
    postFrameCallback { handler.postAtFrontOfQueue(runnable) }
}

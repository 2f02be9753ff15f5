/*
 * Holds notifications back during a combine window whose length comes from PushPreference. Held
 * chains go into a shared static list. When a window opens, NotificationCombineRunnable is posted
 * to the main thread, to run once the window has elapsed.
 */
package com.kwai.android.register.core.notification

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.kwai.android.common.config.PushPreference
import com.kwai.android.common.intercept.Interceptor

/**
 * Holds notifications that arrive within the combine barrier of the first one; when the
 * barrier ends [NotificationCombineRunnable] shows some of them and drops the rest. Without a
 * barrier every notification goes straight on.
 */
class NotificationCombineInterceptor : Interceptor<NotificationChain> {

    companion object {
        /** When the first notification of the current barrier arrived; 0 when none waits. */
        @JvmStatic
        var lastReceiveMills = 0L

        @JvmStatic
        val combineList: MutableList<NotificationChain> = mutableListOf()
    }

    override fun intercept(chain: NotificationChain) {
        val barrier = PushPreference.combineBarrierMills
        // A barrier of zero or less switches combining off.
        if (barrier <= 0) {
            chain.proceed()
            return
        }
        // A held chain does not proceed here, so BaseChain marks it aborted. Its later
        // interceptors run only if proceed is called on it again.
        combineList.add(chain)
        // Only the first arrival in a window starts the timer. For example, with a 3000 ms
        // barrier, A arriving at 0 posts the runnable for 3000, and B arriving at 1000 only joins
        // the list.
        if (lastReceiveMills == 0L) {
            lastReceiveMills = SystemClock.elapsedRealtime()
            Handler(Looper.getMainLooper()).postDelayed(NotificationCombineRunnable, barrier)
        }
    }
}

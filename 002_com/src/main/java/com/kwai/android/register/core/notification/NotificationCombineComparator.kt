/*
 * Compares b's startMills with a's, so the sort is descending. For example, a at 1000 and b at
 * 2000 gives 1, which places b before a.
 */
package com.kwai.android.register.core.notification

/**
 * Orders waiting notifications newest first (by arrival time).
 */
object NotificationCombineComparator : Comparator<NotificationChain> {
    /**
     * Both chains must hold a Long under "startMills", or the cast throws.
     */
    override fun compare(a: NotificationChain, b: NotificationChain): Int =
        (b.internalParam["startMills"] as Long).compareTo(a.internalParam["startMills"] as Long)
}

/*
 * A step that skips proceed() stops all later steps.
 */
package com.kwai.android.common.intercept

/**
 * One step of a processing chain; calls `chain.proceed()` to let the next step run.
 */
interface Interceptor<T> {
    fun intercept(chain: T)
}

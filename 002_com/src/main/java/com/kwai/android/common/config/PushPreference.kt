/*
 * Both settings are mutable process-wide state; by default three notifications are shown and the
 * barrier is 0.
 */
package com.kwai.android.common.config

/**
 * How notifications that arrive close together are combined: those within
 * [combineBarrierMills] of the first wait, then at most [combineShowNum] of them are shown.
 * A barrier of 0 shows every notification at once.
 */
object PushPreference {
    @JvmStatic
    var combineShowNum: Int = 3

    @JvmStatic
    var combineBarrierMills: Long = 0L
}

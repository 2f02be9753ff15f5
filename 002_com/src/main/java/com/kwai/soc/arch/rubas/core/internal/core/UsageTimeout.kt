/*
 * Timeout markers; valid if asEnd, or if asBegin with timeoutSecs above 0, since && binds first.
 */
package com.kwai.soc.arch.rubas.core.internal.core

class UsageTimeout {
    @JvmField
    var asBegin: Boolean = false
    @JvmField
    var timeoutSecs: Int = -1
    @JvmField
    var asEnd: Boolean = false

    fun valid(): Boolean {
        return (asEnd || asBegin && timeoutSecs > 0)
    }
}

/*
 * Funnel usage settings; valid needs levelFactor in 0..998, so the default -1 fails, and asName
 * under 50 characters, null passing.
 */
package com.kwai.soc.arch.rubas.core.internal.core

class UsageFunnel : WithPayloadUsage(), IWithPartialRatio {
    override var ratio: Double = 1.0
    @JvmField
    var asName: String? = null
    @JvmField
    var levelFactor: Int = -1
    @JvmField
    var avoidDuplicateInSecs = 0 /* S */

    fun valid() = levelFactor in 0..998 && (asName?.length ?: 0) < 50
}

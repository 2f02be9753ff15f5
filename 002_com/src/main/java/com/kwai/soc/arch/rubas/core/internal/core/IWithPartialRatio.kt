/*
 * Stores a ratio as given but reads it clamped, so 1.5 returns 1.0.
 */
package com.kwai.soc.arch.rubas.core.internal.core

interface IWithPartialRatio {
    var ratio: Double

    fun alignPartialRatio(ratio: Double) {
        this.ratio = ratio
    }

    fun getPartialRatio() : Double {
        return ratio.coerceIn(0.0, 1.0)
    }
}

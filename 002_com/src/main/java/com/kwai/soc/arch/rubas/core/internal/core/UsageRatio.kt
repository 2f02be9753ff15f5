/*
 * Ratio usage marking an event as numerator or denominator through asWho.
 */
package com.kwai.soc.arch.rubas.core.internal.core

import android.text.TextUtils

class UsageRatio : WithPayloadUsage(), IWithPartialRatio {
    @JvmField
    var asWho: String? = null
    override var ratio: Double = 1.0
    @JvmField
    var numName: String? = null

    companion object {
        const val NUM = "num"
        const val DENO = "deno"
    }

    /**
     * num needs a non-empty numName, deno always passes, any other or null asWho fails.
     */
    fun valid() = when(asWho) {
        NUM -> !TextUtils.isEmpty(numName)
        DENO -> true
        else -> false
    }
}

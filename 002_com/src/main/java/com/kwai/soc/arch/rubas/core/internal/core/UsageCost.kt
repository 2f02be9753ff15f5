/*
 * Cost usage settings naming stage begin and end lists, with an inherited payload key.
 */
package com.kwai.soc.arch.rubas.core.internal.core

class UsageCost(val isT: Boolean = false)
    : WithPayloadUsage() {
    @JvmField
    var asWhatStageBegin: List<String>? = null
    @JvmField
    var asWhatStageEnd: List<String>? = null

    @JvmField
    var stageNameSuffixKey: String? = null

    @JvmField
    var isX0: Boolean = false

    @JvmField
    var observeNextVsyncEnd: Boolean = false

    /**
     * Valid when either stage list has at least one entry; null counts as empty.
     */
    fun valid(): Boolean {
        return (asWhatStageBegin?.size ?: 0) > 0
                || (asWhatStageEnd?.size ?: 0) > 0
    }
}

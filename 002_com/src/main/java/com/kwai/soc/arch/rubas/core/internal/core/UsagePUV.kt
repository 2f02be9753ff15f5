/*
 * Starts with ratio 1.0 and no name; both are set after construction.
 */
package com.kwai.soc.arch.rubas.core.internal.core

/**
 * A page/user view count setting: counted under [name], the value read from the payload's
 * [payloadKey] when present.
 */
class UsagePUV : WithPayloadUsage(), IWithPartialRatio {
    override var ratio: Double = 1.0
    @JvmField
    var name: String? = null
}

/*
 * Base class giving cost, funnel and ratio usages a shared nullable payloadKey.
 */
package com.kwai.soc.arch.rubas.core.internal.core

abstract class WithPayloadUsage {
    var payloadKey: String? = null
}

/*
 * Holds the running total for one BatchHelper key, together with its identity name.
 */
package com.kwai.soc.arch.rubas.core.internal.util

internal class CacheBean(
    val identityName: String,
    var value: Int
)

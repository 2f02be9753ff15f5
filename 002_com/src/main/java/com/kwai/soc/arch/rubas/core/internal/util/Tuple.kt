package com.kwai.soc.arch.rubas.core.internal.util

/**
 * A mutable pair.
 */
data class Tuple<A, B>(var first: A, var second: B)

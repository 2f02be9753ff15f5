/*
 * getHashForDimensions sorts entries by key before joining them, so {b=2, a=1} and {a=1, b=2} both
 * hash the string "a=1&b=2".
 */
package com.kwai.soc.arch.rubas.core.internal.util

import com.kwai.soc.arch.rubas.base.Rubas
import com.kwai.soc.arch.rubas.core.IRubasSession
import com.kwai.soc.arch.rubas.core.internal.core.RubasRule

/**
 * The dimensions a rule reports: for each valid dimension of the rule, the value of its name
 * in the session's local dimensions or else in [Rubas.dimensionPool], under its target name.
 * Names with no value are left out.
 */
internal object DimensionHelper {

    fun snapDimensions(rule: RubasRule, session: IRubasSession): Map<String, String> {
        // A rule with no dimension list reports none.
        val dimensions = rule.withDimensions ?: return emptyMap()
        val local = session.localDimensions
        // LinkedHashMap keeps the rule's dimension order in the result.
        return LinkedHashMap<String, String>().apply {
            dimensions.filter { it.valid() }.forEach { d ->
                val value = local?.get(d.name!!) ?: Rubas.dimensionPool[d.name!!] ?: return@forEach
                // The local value wins over the pool. For example, local {city: A} and pool {city:
                // B, os: C}, with dimensions city targeting c and os targeting o, give {c: A, o:
                // C}.
                put(d.toPosition!!, value)
            }
        }
    }

    /** A hash of the dimensions that does not depend on their order. */
    fun getHashForDimensions(dimensions: Map<String, String>): Int =
        dimensions.entries.sortedBy { it.key }.joinToString("&") { "${it.key}=${it.value}" }.hashCode()
}

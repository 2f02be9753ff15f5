/*
 * Ten optional slots for payload field names. valid() checks them all and is true once any one is
 * a non-empty string, so all null or all empty is invalid.
 */
package com.kwai.soc.arch.rubas.core.internal.core

/**
 * Custom values v0..v9 of an event: each names a payload field to report. Valid when at least
 * one is set.
 */
class UsageCustom {
    var v0: String? = null
    var v1: String? = null
    var v2: String? = null
    var v3: String? = null
    var v4: String? = null
    var v5: String? = null
    var v6: String? = null
    var v7: String? = null
    var v8: String? = null
    var v9: String? = null

    fun valid() = listOf(v0, v1, v2, v3, v4, v5, v6, v7, v8, v9).any { !it.isNullOrEmpty() }
}

/*
 * Provides small map helpers and a nearest-rank percentile over long samples. It also has lenient
 * Gson readers that return null or a caller-supplied default, instead of throwing, when a key is
 * missing or holds the wrong JSON type.
 */
@file:JvmName("ExtsKt")

package com.kwai.soc.arch.rubas.core.internal.util

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import kotlin.math.roundToInt

/**
 * The block runs only when the key is absent or mapped to null, so an existing value is never
 * replaced. The result tells whether a value was stored.
 */
internal inline fun <K, V> MutableMap<K, V>.putIfNotExist(key: K, block: () -> V): Boolean =
    if (this[key] == null) {
        this[key] = block()
        true
    } else false

internal fun <K, V> Map<K, V>.getByDefault(key: K, defaultValue: V) =
    if (containsKey(key)) {
        this[key]!!
    } else {
        defaultValue
    }

fun List<Long>.percentile(percent: Double): Long {
    // -1 marks an empty sample list, so callers cannot tell it apart from a real sample of -1.
    if (this.isEmpty()) {
        return -1
    }

    // Example: with 10 samples, 0.9 gives index 9, the largest value, and 1.0 gives 10, which is
    // clamped to 9. Every call sorts a fresh copy and leaves the receiver unchanged.
    val calcIndex = (size * percent).roundToInt()
    return sorted()[calcIndex.coerceIn(0, size - 1)]
}

/**
 * These return null instead of throwing when the element has a different JSON type.
 */
fun JsonElement.castAsObject(): JsonObject? = if (isJsonObject) asJsonObject else null
fun JsonElement.castAsArray(): JsonArray? = if (isJsonArray) asJsonArray else null
fun JsonObject.getAsString(key: String) =
    if (has(key)) {
        val elem = get(key)
        if (elem.isJsonPrimitive) {
            val primitive = elem.asJsonPrimitive
            // Numbers, booleans and JSON null all give null here, because only string primitives
            // are returned.
            if (primitive.isString) {
                primitive.asString
            } else null
        } else null
    } else null

fun JsonObject.getAsInt(key: String, defaultValue: Int) =
    (if (has(key)) {
        val elem = get(key)
        if (elem.isJsonPrimitive) {
            val primitive = elem.asJsonPrimitive
            // A numeric string such as "5" is a string primitive, not a number, so it falls back
            // to the default.
            if (primitive.isNumber) {
                try {
                    primitive.asInt
                } catch (e: NumberFormatException) {
                    null
                }
            } else null
        } else null
    } else null) ?: defaultValue

fun JsonObject.getAsLong(key: String, defaultValue: Long) =
    (if (has(key)) {
        val elem = get(key)
        if (elem.isJsonPrimitive) {
            val primitive = elem.asJsonPrimitive
            // This follows the same rules as getAsInt, including the fallback when number parsing
            // fails.
            if (primitive.isNumber) {
                try {
                    primitive.asLong
                } catch (e: NumberFormatException) {
                    null
                }
            } else null
        } else null
    } else null) ?: defaultValue

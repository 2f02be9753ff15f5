/*
 * Three fixed cleaning levels, each pairing a name with interval, keepAlive and activity values;
 * Heavy has the smallest values and Normal the largest.
 */
package com.kwai.soc.arch.rubas.core.internal.core

sealed class CleanLevel(name: String, val interval: Long, val keepAlive: Long, val activity: Long) {
    val name: String = name

    override fun toString(): String {
        return name
    }

    object Normal : CleanLevel("normal", 300 * 1000L, 480 * 1000L, 240 * 1000L)
    object Light : CleanLevel("light", 120 * 1000L, 180 * 1000L, 90 * 1000L)
    object Heavy : CleanLevel("heavy", 30 * 1000L, 60 * 1000L, 30 * 1000L)
}

/*
 * Shared string and number constants for rule parsing, plus a per-process random sampling value
 * and a debug switch.
 */
package com.kwai.soc.arch.rubas.core.internal.core

import android.util.Log
import kotlin.random.Random

object RuleConstant {
    // 采集事件的形式:
    const val SAMPLING_RATE_TYPE_RANDOM = "random"
    const val SAMPLING_RATE_TYPE_HASH = "hash"

    // session创建策略:
    const val SESSION_CREATE_STRATEGY_DROP_EXIST = "drop_exist"
    const val SESSION_CREATE_STRATEGY_CREATE_IF_NOT_EXISTS = "create_ine"
    const val SESSION_CREATE_STRATEGY_STANDARD = "standard"

    const val SESSION_CREATE_TIMES_UNLIMITED = Int.MAX_VALUE

    // RUBAS中Session GC实现
    const val SESSION_ZOMBIE_CLEAN_TAG_LIGHT = "light"
    const val SESSION_ZOMBIE_CLEAN_TAG_NORMAL = "normal"
    const val SESSION_ZOMBIE_CLEAN_TAG_HEAVY = "heavy"
    const val SESSION_ZOMBIE_CLEAN_TAG_AUTO = "auto"
    const val SESSION_ZOMBIE_CLEAN_TAG_NEVER = "never"

    /**
     * Drawn once when the object loads, in [0, 1), so every getRandomSamplingRate call in a
     * process returns it.
     */
    private val RANDOM_BASE = Random.nextDouble(0.0, 1.0)

    fun getRandomSamplingRate(): Double {
        return RANDOM_BASE
    }

    /**
     * Log.isLoggable is checked once on first access; later property changes go unseen.
     */
    val FORCE_RATIO by lazy {
       Log.isLoggable("rubas.enable.forceratio", Log.DEBUG)
    }

}

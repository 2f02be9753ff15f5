/*
 * Read contract for remote config values. Each value is stored as JSON and converted to the Type
 * asked for, and listeners can watch a key. Only the namespaced getValue and addObserver must be
 * written; the other forms pass a null namespace or default.
 */
package com.kwai.middleware.azeroth.kwitch

import java.lang.reflect.Type

/**
 * Remote config ("switch") values by key, each held as JSON and read as the type asked for.
 */
interface IKwaiSwitch {
    fun <T> getValue(namespace: String?, key: String, type: Type, defaultValue: T?): T?

    fun <T> getValue(key: String, type: Type, defaultValue: T?): T? =
        getValue(null, key, type, defaultValue)

    /**
     * The boxed class type lets a missing value come back as null, which then falls back to
     * defaultValue.
     */
    fun getBooleanValue(namespace: String?, key: String, defaultValue: Boolean): Boolean =
        getValue(namespace, key, Boolean::class.javaObjectType, defaultValue) ?: defaultValue

    fun getBooleanValue(key: String, defaultValue: Boolean): Boolean =
        getBooleanValue(null, key, defaultValue)

    fun getIntValue(key: String, defaultValue: Int): Int =
        getValue(null, key, Int::class.javaObjectType, defaultValue) ?: defaultValue

    fun getLongValue(key: String, defaultValue: Long): Long =
        getValue(null, key, Long::class.javaObjectType, defaultValue) ?: defaultValue

    fun <T> addObserver(
        namespace: String?, key: String, type: Type, defaultValue: T?,
        listener: IKwaiSwitchValueChangeListener<T>
    )

    fun <T> addObserver(key: String, type: Type, defaultValue: T?, listener: IKwaiSwitchValueChangeListener<T>) =
        addObserver(null, key, type, defaultValue, listener)

    /**
     * In KwaiSwitch, observers added with this form get null when a value is removed or cannot be
     * parsed.
     */
    fun <T> addObserver(key: String, type: Type, listener: IKwaiSwitchValueChangeListener<T>) =
        addObserver(null, key, type, null, listener)
}

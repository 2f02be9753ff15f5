/*
 * In-memory store behind both switch instances of Azeroth2. setValue keeps raw JSON text per key
 * and tells that key's observers, while getValue parses with Gson on each read. Unparsable or
 * absent JSON yields the caller's default rather than an error.
 */
package com.kwai.middleware.azeroth.kwitch

import com.google.gson.Gson
import com.google.gson.JsonParser
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The switch store: values are set as JSON text per (namespace, key); observers of a key are
 * told the new value, read as the type they registered with.
 */
class KwaiSwitch : IKwaiSwitch {
    private val values = ConcurrentHashMap<String, String>()
    private val observers = ConcurrentHashMap<String, CopyOnWriteArrayList<Observer<*>>>()
    private val gson = Gson()

    private class Observer<T>(val type: Type, val defaultValue: T?, val listener: IKwaiSwitchValueChangeListener<T>)

    /**
     * A null or empty namespace uses the bare key; otherwise namespace a and key b give a:b, so
     * the same key in two namespaces stays apart.
     */
    private fun fullKey(namespace: String?, key: String) = if (namespace.isNullOrEmpty()) key else "$namespace:$key"

    fun setValue(namespace: String?, key: String, json: String?) {
        val k = fullKey(namespace, key)
        // Null JSON removes the key, and observers still hear of it and get their default.
        if (json == null) values.remove(k) else values[k] = json
        // Observers get the key without its namespace.
        observers[k]?.forEach { notify(it, key, json) }
    }

    fun setValue(key: String, json: String?) = setValue(null, key, json)

    fun clear() {
        values.clear()
        // Clearing also drops observers, so listeners must register again.
        observers.clear()
    }

    private fun <T> notify(observer: Observer<T>, key: String, json: String?) {
        observer.listener.onChanged(key, parse(json, observer.type) ?: observer.defaultValue)
    }

    private fun <T> parse(json: String?, type: Type): T? {
        if (json == null) return null
        return try {
            gson.fromJson<T>(JsonParser.parseString(json), type)
        } catch (e: Exception) {
            null
        }
    }

    override fun <T> getValue(namespace: String?, key: String, type: Type, defaultValue: T?): T? =
        parse(values[fullKey(namespace, key)], type) ?: defaultValue

    override fun <T> addObserver(
        namespace: String?, key: String, type: Type, defaultValue: T?,
        listener: IKwaiSwitchValueChangeListener<T>
    ) {
        observers.getOrPut(fullKey(namespace, key)) { CopyOnWriteArrayList() }
            .add(Observer(type, defaultValue, listener))
    }
}

/*
 * Wraps one lazily built Gson, derived from the default builder with a FunctionResult adapter
 * added, behind helpers that accept null: each fromJson returns null for null or empty input, and
 * toJson returns an empty string for null input or when serialization throws.
 */
package com.kwai.yoda.kernel.helper

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.kwai.middleware.skywalker.gson.KwaiGsonBuilder
import com.kwai.yoda.kernel.bridge.FunctionResult
import com.kwai.yoda.kernel.bridge.FunctionResultGsonAdapter
import com.kwai.yoda.kernel.debug.YodaLogcat
import java.lang.reflect.Type

class GsonHelper {
    companion object {
        private val sGson by lazy {
            KwaiGsonBuilder.getDefaultGson().newBuilder()
                    .registerTypeAdapter(FunctionResult::class.java, FunctionResultGsonAdapter())
                    .create()
        }

        @JvmStatic
        inline fun <reified T> fromJson(json: String?): T? {
            if (json.isNullOrEmpty()) {
                return null
            }
            // The anonymous TypeToken subclass captures the reified T, so a generic type such as
            // List<Foo> deserializes with its element type.
            val type = object : TypeToken<T>() {}.type
            return fromJson<T>(json, type)
        }

        @JvmStatic
        fun <T> fromJson(json: String?, typeOfT: Type): T? {
            if (json.isNullOrEmpty()) {
                return null
            }
            // Unlike toJson, this catches no Gson parse errors, so they reach the caller.
            return sGson.fromJson<T>(json, typeOfT)
        }

        @JvmStatic
        fun <T> fromJson(json: JsonObject?, typeOfT: Type): T? {
            if (json == null) {
                return null
            }
            return sGson.fromJson<T>(json, typeOfT)
        }

        @JvmStatic
        fun toJson(obj: Any?): String {
            if (obj == null) {
                return ""
            }

            return try {
                sGson.toJson(obj) ?: ""
            } catch (e: Exception) {
                YodaLogcat.i("GsonHelper", e.toString())
                ""
            }
        }
    }
}

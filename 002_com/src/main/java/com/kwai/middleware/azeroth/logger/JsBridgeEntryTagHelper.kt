/*
 * Dispatches JSON messages from a web-page bridge to the Azeroth logger's entry-tag operations and
 * returns the logger's entry-tag list. handleJSInterfaceParams reads the message's "type" and
 * "params" fields and routes to one of four operations. Every route except getEntryTags needs
 * "params" to be present. Failures are logged, and they are rethrown when the throw flag is set,
 * which by default follows the SDK's debug mode. Otherwise the dispatcher and getEntryTags yield
 * an empty list, while the three mutating operations still return the tag list as it stands.
 */
package com.kwai.middleware.azeroth.logger

import android.app.Activity
import android.util.Log
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.kwai.middleware.azeroth.Azeroth
import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.middleware.azeroth.utils.CommonUtils
import com.kwai.middleware.skywalker.utils.JsonUtils

open class JsBridgeEntryTagHelper(
    private var mThrowException: Boolean,
    private var mContainer: String
) {
    /**
     * Rethrows failures only when the SDK is in debug mode.
     */
    constructor() : this(Azeroth.get().isDebugMode, "H5")

    /**
     * 通过type获取对应的方法，将参数动态传入
     */
    open fun handleJSInterfaceParams(
        activity: Activity?, params: String?
    ): List<Map<String, JsonElement>> {
        return handleJSInterfaceParams(activity, params, false)
    }

    open fun handleJSInterfaceParams(
        activity: Activity?,
        params: String?,
        isEmbed: Boolean
    ): List<Map<String, JsonElement>> {
        try {
            // A null params string, or one that is not a JSON object, makes parse or asJsonObject
            // throw, and the catch below handles it.
            val asJsonObject = JsonUtils.JSON_PARSER.parse(params).asJsonObject
            val type = JsonUtils.optString(asJsonObject, "type", "")
            val jsonElement = JsonUtils.optElement(asJsonObject, "params")
            // Example: {"type":"clearEntryTag","params":{"containSelf":true}} goes to
            // clearEntryTag. A missing params object raises NullPointerException, and an unknown
            // type falls through to the IllegalArgumentException.
            when (type) {
                "consumeEntryTag" -> if (jsonElement != null) {
                    return consumeEntryTag(activity, jsonElement)
                } else throw NullPointerException()

                "getEntryTags" -> return getEntryTags()
                "setPendingEntryTag" -> if (jsonElement != null) {
                    return setPendingEntryTag(activity, jsonElement)
                } else throw NullPointerException()

                "clearEntryTag" -> if (jsonElement != null) {
                    return clearEntryTag(activity, jsonElement)
                } else throw NullPointerException()
            }
            throw IllegalArgumentException("type don't exist mapping")
        } catch (e: Exception) {
            Azeroth2.debugger.e(e)
            // Exceptions rethrown by the called operation also pass through here, so they are
            // logged again before reaching the caller.
            if (mThrowException) {
                throw e
            }
            return emptyList()
        }
    }

    open fun getEntryTags(): List<Map<String, JsonElement>> {
        val entryTags: List<Map<String, JsonElement>>
        try {
            entryTags = Azeroth.get().logger.entryTags
        } catch (e: Exception) {
            if (Azeroth.get().isDebugMode) {
                Log.e(TAG, "", e)
            }
            if (mThrowException) {
                throw e
            }
            return emptyList()
        }
        return entryTags
    }

    open fun setPendingEntryTag(activity: Activity?, data: JsonElement): List<Map<String, JsonElement>> {
        try {
            val jsonObject = data.asJsonObject
            // If "entryTag" is missing, Gson returns null, which fails Kotlin's null check on this
            // non-null declaration and lands in the catch.
            val entryTagMap: Map<String, JsonElement> =
                CommonUtils.GSON.fromJson(JsonUtils.optElement(jsonObject, "entryTag"),
                    object : TypeToken<Map<String?, JsonElement?>?>() {}.type)
            Azeroth.get().logger.setPendingEntryTag(
                EntryTagHolder.builder()
                    .pageTag(JsBridgeLogger.buildPageTag(activity, jsonObject))
                    .addTagMap(entryTagMap)
                    .build()
            )
        } catch (e: Exception) {
            if (Azeroth.get().isDebugMode) {
                Log.e(TAG, "", e)
            }
            if (mThrowException) {
                throw e
            }
        }
        // Returned even after a caught failure, so the bridge receives the current tags rather
        // than an empty list.
        return Azeroth.get().logger.entryTags
    }

    open fun consumeEntryTag(activity: Activity?, data: JsonElement): List<Map<String, JsonElement>> {
        try {
            val jsonObject = data.asJsonObject
            // The page tag is built from the activity and the params object; subPage defaults to
            // an empty string when absent.
            Azeroth.get().logger.consumeEntryTag(
                JsBridgeLogger.buildPageTag(activity, jsonObject),
                JsonUtils.optString(jsonObject, "subPage", "")
            )
        } catch (e: Exception) {
            if (Azeroth.get().isDebugMode) {
                Log.e(TAG, "", e)
            }
            if (mThrowException) {
                throw e
            }
        }
        return Azeroth.get().logger.entryTags
    }

    open fun clearEntryTag(activity: Activity?, data: JsonElement): List<Map<String, JsonElement>> {
        try {
            val jsonObject = data.asJsonObject
            // containSelf defaults to false when the params object lacks it.
            Azeroth.get().logger.clearEntryTag(
                JsBridgeLogger.buildPageTag(activity, jsonObject),
                JsonUtils.optString(jsonObject, "subPage", ""),
                JsonUtils.optBoolean(jsonObject, "containSelf", false)
            )
        } catch (e: Exception) {
            if (Azeroth.get().isDebugMode) {
                Log.e(TAG, "", e)
            }
            if (mThrowException) {
                throw e
            }
        }
        return Azeroth.get().logger.entryTags
    }

    companion object {
        const val TAG: String = "JsBridgeEntryTagHelper"
    }
}

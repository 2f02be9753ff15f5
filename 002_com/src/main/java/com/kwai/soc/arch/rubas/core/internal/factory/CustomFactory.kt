/*
 * Builds a JSON object of numeric payload values for events whose custom usage rule is valid, and
 * logs it to the session nested under this factory's name. Up to ten configured field names map by
 * position to the keys "v0" through "v9". A Map payload is read by key. Any other payload is read
 * by reflection over its declared fields, matching each field's SerializedName value, or its own
 * name, against the configured names.
 */
package com.kwai.soc.arch.rubas.core.internal.factory

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.kwai.soc.arch.rubas.base.RubasEvent
import com.kwai.soc.arch.rubas.base.util.LogUtil
import com.kwai.soc.arch.rubas.core.IRubasSession
import com.kwai.soc.arch.rubas.core.internal.core.RubasRule
import java.lang.reflect.Field
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Events whose customUsage is null are rejected, so dispatch below only sees events that passed
 * valid().
 */
class CustomFactory(parent: IRubasSession) : BaseDataFactory(parent, "custom", { event ->
    event.customUsage?.valid() ?: false
}) {

    companion object {
        private const val TAG = "CustomFactory"
    }

    // Shared formatter; "#.####" keeps at most four fraction digits and drops trailing zeros.
    private val df by lazy { DecimalFormat("#.####") }

    override fun dispatchEventInWorker(oe: RubasRule.ObservableEvent, event: RubasEvent) {
        // When the rule carries no customUsage, nothing is logged for this event.
        oe.customUsage?.run {
            val fs = arrayOf(v0, v1, v2, v3, v4, v5, v6, v7, v8, v9)
            val payload = event.payload
            // A null payload still produces a log entry, an empty object under the rule name.
            val json = if (payload == null) JsonObject() else {
                if (payload is Map<*, *>) {
                    parseMapPayloadToJson(fs, payload)
                } else {
                    parseObjectPayloadToJson(fs, payload)
                }
            }
            session.logJson(this@CustomFactory, JsonObject().apply { add(name, json) })
        }
    }

    private fun parseMapPayloadToJson(fieldNames: Array<String?>, payload: Map<*, *>): JsonObject {
        return JsonObject().apply {
            // Non-numeric or absent map values are skipped silently; for example, with v2 set to
            // "fps", the payload {"fps": 59.94} yields "v2":"59.94".
            if (payload.isNotEmpty()) {
                fieldNames.forEachIndexed { index, fn ->
                    if (!fn.isNullOrEmpty()) {
                        val value = payload[fn]
                        if (value is Number) {
                            addProperty("v$index", formatNumberToStr(value))
                        }
                    }
                }
            }
        }
    }

    private fun parseObjectPayloadToJson(fieldNames: Array<String?>, payload: Any): JsonObject {
        // declaredFields covers only the payload class's own fields, not inherited ones.
        val fields = payload::class.java.declaredFields
        return JsonObject().apply {
            for (f in fields) {
                f.isAccessible = true
                val fn = getFieldName(f)
                // indexOf returns the first match, so if a name is configured twice only the lower
                // slot is filled.
                val index = fieldNames.indexOf(fn)
                if (index >= 0) {
                    val fv = f.get(payload)
                    if (fv is Number) {
                        addProperty("v$index", formatNumberToStr(fv))
                    } else {
                        // Unlike the Map path, a matched non-numeric field is reported rather than
                        // skipped silently.
                        LogUtil.error(TAG) { "parseObject , payload.$fn is not number" }
                    }
                }
            }
        }
    }

    private fun getFieldName(f: Field): String {
        return f.getAnnotation(SerializedName::class.java)?.run {

            // An empty annotation value falls back to the field's own name.
            if (value.isNotEmpty()) value else f.name
        } ?: f.name
    }

    // Int values print exactly; others are truncated toward zero, so 1.23456 becomes "1.2345" and
    // 2.0 becomes "2".
    private fun formatNumberToStr(originNumber: Number): String =
        if (originNumber is Int) originNumber.toString() else {
            df.roundingMode = RoundingMode.DOWN
            df.format(originNumber)
        }

}

/*
 * Serializes a FunctionResult into one flat JSON object: result, then message when present, then
 * the top-level keys of data copied in beside them.
 */
package com.kwai.yoda.kernel.bridge

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.kwai.middleware.skywalker.ext.nullAsFalse
import java.lang.reflect.Type

class FunctionResultGsonAdapter : JsonSerializer<FunctionResult> {
  companion object {
    private const val KEY_RESULT = "result"
    private const val KEY_MESSAGE = "message"
  }

  override fun serialize(src: FunctionResult?, typeOfSrc: Type?,
                         context: JsonSerializationContext?): JsonElement {
    if (src == null || typeOfSrc == null) {
      throw IllegalArgumentException("The data is invalid")
    }
    // 扁平化data数据
    val data = context?.serialize(src.data)
    return JsonObject().apply {
      addProperty(KEY_RESULT, src.result)
      src.message?.let { addProperty(KEY_MESSAGE, it) }
      // Only object-shaped data is merged; arrays, primitives and null are dropped. A data key
      // named result or message overwrites that field, so data {"result":2} yields result 2.
      if (data?.isJsonObject.nullAsFalse() && data?.asJsonObject != null) {
        data.asJsonObject.entrySet()?.forEach { add(it.key, it.value) }
      }
    }
  }
}

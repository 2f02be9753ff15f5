/*
 * Converts between JSON text and arbitrary objects, catching every failure instead of throwing.
 */
package com.kwai.yoda.util

import com.google.gson.reflect.TypeToken

internal class BizDataConverter {

  fun fromJson(value: String?): Any {
    return try {
      val type = TypeToken.getParameterized(
          MutableMap::class.java,
          String::class.java,
          Any::class.java
      ).type
      GsonUtil.fromJson(value, type)
    } catch (throwable: Throwable) {
      // On a parse failure the raw text comes back, or an empty string for null, so callers may
      // receive a String rather than a map.
      value ?: ""
    }
  }

  fun toJson(data: Any?): String {
    return if (data is String) {
      data
    } else {
      return try {
        GsonUtil.toJson(data)
      } catch (throwable: Throwable) {
        ""
      }
    }
  }

}

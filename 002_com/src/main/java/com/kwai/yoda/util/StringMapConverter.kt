/*
 * Converts between JSON text and a mutable string-to-string map; null, empty or unparsable text
 * gives an empty map.
 */
package com.kwai.yoda.util

import com.google.gson.reflect.TypeToken

internal class StringMapConverter {

  fun fromJson(value: String?): MutableMap<String, String> {
    if (value.isNullOrEmpty()) {
      return mutableMapOf()
    }

    return try {
      val type = object : TypeToken<Map<String, String>>() {}.type
      GsonUtil.fromJson<MutableMap<String, String>>(value, type)
    } catch (throwable: Throwable) {
      mutableMapOf()
    }
  }

  fun toJson(map: MutableMap<String, String>?): String {
    // An empty map serializes to an empty string, not "{}", which fromJson in turn reads back as
    // an empty map.
    if (map.isNullOrEmpty()) {
      return ""
    }

    return try {
      GsonUtil.toJson(map)
    } catch (throwable: Throwable) {
      ""
    }
  }

}

/*
 * Converts between JSON text and a mutable map of string keys to ManifestContentParam, returning
 * an empty map or empty string instead of throwing.
 */
package com.kwai.yoda.util

import com.google.gson.reflect.TypeToken
import com.kwai.yoda.offline.model.ManifestContentParam

internal class ManifestContentConverter {

  fun fromJson(value: String?): MutableMap<String, ManifestContentParam> {
    if (value.isNullOrEmpty()) {
      return mutableMapOf()
    }

    return try {
      // The anonymous TypeToken subclass keeps the generic value type, so Gson builds
      // ManifestContentParam values rather than plain maps.
      val type = object : TypeToken<Map<String, ManifestContentParam>>() {}.type
      GsonUtil.fromJson<MutableMap<String, ManifestContentParam>>(value, type)
    } catch (throwable: Throwable) {
      mutableMapOf()
    }
  }

  fun toJson(map: MutableMap<String, ManifestContentParam>?): String {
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

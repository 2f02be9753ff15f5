/*
 * Parses a LaunchModel from JSON text and serializes it back, turning a parse failure into null
 * and a serialization failure into "{}".
 */
package com.kwai.yoda.util

import com.kwai.yoda.model.LaunchModel

internal class LaunchOptionsConverter {

  fun fromJson(value: String?): LaunchModel? {
    return try {
      GsonUtil.fromJson(value, LaunchModel::class.java)
    } catch (throwable: Throwable) {
      null
    }
  }

  fun toJson(data: LaunchModel?): String {
    return try {
      GsonUtil.toJson(data ?: "{}")
    } catch (throwable: Throwable) {
      "{}"
    }
  }

}

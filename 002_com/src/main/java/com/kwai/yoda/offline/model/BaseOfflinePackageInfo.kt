/*
 * Gson-mapped base record naming an offline package by hyId and version; the no-arg constructor
 * keeps the empty and zero defaults.
 */
package com.kwai.yoda.offline.model

import com.google.gson.annotations.SerializedName

open class BaseOfflinePackageInfo {
  /**
   * 离线包唯一标志
   */
  @JvmField
  @SerializedName("hyId")
  var hyId: String = ""

  /**
   * 离线包版本号
   */
  @JvmField
  @SerializedName("version")
  var version: Int = 0

  constructor()

  constructor(hyId: String, version: Int) {
    this.hyId = hyId
    this.version = version
  }

}

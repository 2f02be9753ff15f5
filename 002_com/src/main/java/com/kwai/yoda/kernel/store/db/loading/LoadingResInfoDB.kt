/*
 * Describes one loading-animation resource, identified by md5, with its URL, state and animation
 * type mapped from JSON keys.
 */
package com.kwai.yoda.kernel.store.db.loading

import com.google.gson.annotations.SerializedName

/**
 * This is not a data class, so two instances are equal only if they are the same object, even when
 * their md5 values match.
 */
class LoadingResInfoDB (
  /**
   * 资源md5
   */
  @JvmField
  @SerializedName("md5")
  var md5: String
) {

  companion object {
    const val TABLE_NAME = "yoda_loading_res_info"
  }

  /**
   * 新资源Url
   */
  @JvmField
  @SerializedName("newResUrl")
  var resUrl: String? = null

  /**
   * 新资源状态
   */
  @JvmField
  @SerializedName("state")
  var status = "NONE"


  /**
   * 动效资源的类型
   */
  @JvmField
  @SerializedName("animationType")
  var resType: String? = null

}

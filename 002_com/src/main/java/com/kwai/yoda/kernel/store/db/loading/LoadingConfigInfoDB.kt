/*
 * Describes one loading-screen config record, read from JSON by Gson, where the @SerializedName
 * keys map fields such as loadingType to "id".
 */
package com.kwai.yoda.kernel.store.db.loading

import com.google.gson.annotations.SerializedName

/**
 * As a data class, only loadingType takes part in equals, hashCode and copy, so two records with
 * the same type but different colors compare equal.
 */
data class LoadingConfigInfoDB(
  /**
   * id
   */
  @JvmField
  @SerializedName("id")
  var loadingType: String
) {

  companion object {
    const val TABLE_NAME = "yoda_loading_config_info"
  }

  /**
   * 背景颜色
   */
  @JvmField
  @SerializedName("bgColor")
  var bgColor: String? = null

  /**
   * 高度
   */
  @JvmField
  @SerializedName("height")
  var height = 0

  /**
   * 文案
   */
  @JvmField
  @SerializedName("loadingText")
  var loadingText: String? = null

  /**
   * 文本色值
   */
  @JvmField
  @SerializedName("loadingTextColor")
  var loadingTextColor: String? = null

  /**
   * 距离顶部位置
   */
  @JvmField
  @SerializedName("offsetTop")
  var offsetTop = 0

  /**
   * 资源Md5
   */
  @JvmField
  @SerializedName("resMd5")
  var resMd5: String? = null

  /**
   * 过期时间
   */
  @JvmField
  @SerializedName("timeout")
  var timeout: Long = 0

  /**
   * 宽度
   */
  @JvmField
  @SerializedName("width")
  var width = 0
}

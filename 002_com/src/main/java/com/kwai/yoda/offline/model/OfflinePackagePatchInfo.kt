/*
 * Gson-mapped description of a diff patch that upgrades the package from sourceVersion.
 */
package com.kwai.yoda.offline.model

import com.google.gson.annotations.SerializedName

class OfflinePackagePatchInfo {
  /**
   * 源版本（需要打补丁的版本）
   */
  @JvmField
  @SerializedName("sourceVersion")
  var sourceVersion: Int = -1

  /**
   * 补丁包地址
   */
  @JvmField
  @SerializedName("url")
  var patchPackageUrl: String = ""

  /**
   * 补丁包MD5
   */
  @JvmField
  @SerializedName("md5")
  var md5: String = ""

  /**
   * 包大小
   */
  @JvmField
  @SerializedName("size")
  var size: Long = -1L

  /**
   * 合法性校验
   */
  fun isValid(): Boolean {
    // The -1 defaults make an untouched instance invalid, and size 0 or an empty md5 fails even
    // when a url is set.
    return sourceVersion >= 0 && patchPackageUrl.isNotEmpty() && md5.isNotEmpty() && size > 0
  }
}

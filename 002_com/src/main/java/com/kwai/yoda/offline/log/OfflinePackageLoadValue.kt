/*
 * Gson-serialized numbers for an offline package load: size defaults to 0 while the three timing
 * fields start null until something sets them.
 */
package com.kwai.yoda.offline.log

import com.google.gson.annotations.SerializedName

internal class OfflinePackageLoadValue {
  //表示离线包大小
  @JvmField
  @SerializedName("size")
  var size: Long = 0

  //表示离线包从启动到更新完成的时间
  @JvmField
  @SerializedName("startup_time")
  var startUpTime: Long? = null

  //表示离线包更新时间
  @JvmField
  @SerializedName("update_time")
  var updateTime: Long? = null

  //表示离线包下载耗时
  @JvmField
  @SerializedName("download_cost")
  var downloadCost: Long? = null

}

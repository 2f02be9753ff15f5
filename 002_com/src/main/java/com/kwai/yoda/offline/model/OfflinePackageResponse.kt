/*
 * Gson target for the package list, read from the hybridPackages array.
 */
package com.kwai.yoda.offline.model

import com.google.gson.annotations.SerializedName

class OfflinePackageResponse {
  @JvmField
  @SerializedName("hybridPackages")
  var infoList: MutableList<NetOfflinePackageInfo> = mutableListOf()
}

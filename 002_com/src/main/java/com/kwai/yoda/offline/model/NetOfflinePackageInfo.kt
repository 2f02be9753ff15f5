package com.kwai.yoda.offline.model

import com.google.gson.annotations.SerializedName
import com.kwai.yoda.model.PrefetchInfo

/**
 * @desc: 在线离线包更新信息
 */
class NetOfflinePackageInfo : CommonOfflinePackageInfo() {

  /**
   * 增量信息
   */
  @JvmField
  @SerializedName("diff")
  var patch: OfflinePackagePatchInfo? = null

  /**
   * 离线包下载地址
   */
  @JvmField
  @SerializedName("packageUrl")
  var packageUrl: String = ""

  /**
   * 预请求列表
   */
  @JvmField
  @SerializedName("preFetchList")
  var prefetchInfoList: List<PrefetchInfo> = ArrayList()

  /**
   * 是否限制访问小于 H5 版本的页面
   */
  @JvmField
  @SerializedName("throttled")
  var isThrottled = false

  /**
   * 是否加载预全局资源
   */
  @JvmField
  @SerializedName("isImportant")
  var isImportant = false

  /**
   * 是否是公共资源
   */
  @JvmField
  @SerializedName("isCommon")
  var isCommon = false

  /**
   * 热更新模式，取值如下
   * 1 - 下载完成后进行更新
   * 2 - 下载完成后立即更新
   */
  @JvmField
  @SerializedName("updateMode")
  @UpdateMode
  var updateMode: Int = UpdateMode.AFTER_DOWNLOAD
}

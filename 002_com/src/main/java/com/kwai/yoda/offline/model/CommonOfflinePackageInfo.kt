/*
 * Extends the base package record with Gson-mapped load type, package format, checksum and domain
 * mapping, plus a download status string that carries no SerializedName. The nested annotation
 * classes hold the allowed int and string constants. getCdnFileMap inverts domainMap so that each
 * path points back to its domain key.
 */
package com.kwai.yoda.offline.model

import androidx.annotation.IntDef
import androidx.annotation.StringDef
import com.google.gson.annotations.SerializedName
import java.util.LinkedHashMap

open class CommonOfflinePackageInfo : BaseOfflinePackageInfo() {

  /**
   * With source retention these constants are only checked by lint; any int read from JSON is
   * stored as is.
   */
  @IntDef(LoadType.UNKNOWN, LoadType.PRE, LoadType.PRE_WIFI, LoadType.LOAD, LoadType.LOCAL)
  @Retention(AnnotationRetention.SOURCE)
  annotation class LoadType {
    companion object {
      const val UNKNOWN = 0

      /** 下载完成后立即更新 */
      const val PRE = 1

      /** 在 WIFI 情况下下载完成后立即更新 */
      const val PRE_WIFI = 2

      /** 优先加载在线包，若在线包不可用，则加载离线包 */
      const val LOAD = 3

      /** 不需要请求资源接口，生命周期和 APP 保持一致 */
      const val LOCAL = 4
    }
  }

  /**
   * 离线包加载类型
   */
  @JvmField
  @SerializedName("loadType")
  var loadType: Int = LoadType.UNKNOWN

  /**
   * 离线包格式
   */
  @JvmField
  @SerializedName("packageType")
  var packageType: Int = PackageType.UNKNOWN

  /**
   * 离线包MD5
   */
  @JvmField
  @SerializedName("checksum")
  var md5: String = ""

  /**
   * 当前下载状态
   */
  @JvmField
  @Status
  var status: String = Status.NONE

  /**
   * domainMapping 经过适配处理后的 path 列表集合
   */
  @JvmField
  @SerializedName("domainMapping")
  var domainMap: Map<String, List<String>> = LinkedHashMap()

  @IntDef(PackageType.UNKNOWN, PackageType.FULL, PackageType.INCREMENTAL)
  @Retention(AnnotationRetention.SOURCE)
  annotation class PackageType {
    companion object {
      /** 未知 */
      const val UNKNOWN = 0

      /** 完整包 */
      const val FULL = 1

      /** 增量包 */
      const val INCREMENTAL = 2
    }
  }

  /**
   * 可更新离线包的状态
   */
  @StringDef(Status.NONE, Status.PENDING, Status.DOWNLOADING, Status.DOWNLOADED)
  @Retention(AnnotationRetention.SOURCE)
  annotation class Status {
    companion object {
      /** 不可用 */
      const val NONE = "NONE"

      /** 待下载 */
      const val PENDING = "PENDING"

      /** 下载中 */
      const val DOWNLOADING = "DOWNLOADING"

      /** 下载完毕 */
      const val DOWNLOADED = "DOWNLOADED"
    }
  }

  /**
   * Builds a new map on each call. If a path is listed under two keys, the key visited last wins;
   * for example, {"a":["/x"],"b":["/x","/y"]} gives {"/x":"b","/y":"b"}.
   */
  fun getCdnFileMap(): Map<String, String> {
    val prefetchUrlMap = mutableMapOf<String, String>()

    domainMap.forEach {
      it.value.forEach { path ->
        prefetchUrlMap.put(path, it.key)
      }
    }
    return prefetchUrlMap
  }

  @IntDef(UpdateMode.AFTER_DOWNLOAD, UpdateMode.IMMEDIATELY)
  @Retention(AnnotationRetention.SOURCE)
  annotation class UpdateMode {
    companion object {
      /** 下载完成后更新 */
      const val AFTER_DOWNLOAD = 1

      /** 立即更新 */
      const val IMMEDIATELY = 2
    }
  }
}

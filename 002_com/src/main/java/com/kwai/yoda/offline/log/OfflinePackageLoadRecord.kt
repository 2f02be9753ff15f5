/*
 * Builds Gson-serialized load log records for offline packages. The companion factories each copy
 * hyId, version and load type from a request or match record and set a result type: SUCCESS with
 * download time, an error-derived type with its message, REMOVE, AVAILABLE with size and patch
 * flag, or CLEAN. recordDuration then adds the elapsed times since an info request and its
 * response.
 */
package com.kwai.yoda.offline.log

import android.os.SystemClock
import com.google.gson.annotations.SerializedName
import com.kwai.yoda.YodaError
import com.kwai.yoda.store.db.offline.OfflinePackageMatchInfoDB
import com.kwai.yoda.store.db.offline.OfflinePackageRequestInfoDB

internal class OfflinePackageLoadRecord {
  @JvmField
  @SerializedName("is_patch")
  var isPatch = false
  @JvmField
  @SerializedName("load_type")
  var loadType = 0
  @JvmField
  @SerializedName("result_type")
  var resultType = "OTHER"

  @JvmField
  @SerializedName("hy_id")
  var hyId: String = ""
  @JvmField
  @SerializedName("hy_version")
  var hyVersion = 0
  @JvmField
  @SerializedName("size")
  var size: Long = 0
  @JvmField
  @SerializedName("download_time")
  var costTime: Long = 0
  /**
   * Milliseconds from the info request to this record, set by recordDuration.
   */
  @JvmField
  @SerializedName("startup_to_update")
  var startupToUpdate: Long = 0
  /**
   * Milliseconds from the info response to this record, set by recordDuration.
   */
  @JvmField
  @SerializedName("update_time")
  var updateTime: Long = 0

  @JvmField
  @SerializedName("error_msg")
  var message: String? = null

  @JvmField
  @SerializedName("download_status_info")
  var downloadStatusInfo: DownloadStatusInfo? = null

  /**
   * Both arguments must be SystemClock.elapsedRealtime readings, since they are subtracted from
   * the current one; e.g. a request at 1000 and now 4000 gives startupToUpdate 3000.
   */
  fun recordDuration(infoRequestTime: Long, infoResponseTime: Long) {
    val recordTime = SystemClock.elapsedRealtime()
    if (recordTime < 0L) {
      return
    }
    // A time not strictly earlier than now leaves that field unchanged rather than storing zero or
    // a negative value.
    if (recordTime > infoRequestTime) {
      startupToUpdate = recordTime - infoRequestTime
    }
    if (recordTime > infoResponseTime) {
      updateTime = recordTime - infoResponseTime
    }
  }

  companion object {
    @JvmStatic
    fun createSuccess(item: OfflinePackageRequestInfoDB): OfflinePackageLoadRecord {
      val ret = OfflinePackageLoadRecord()
      ret.hyId = item.hyId
      ret.hyVersion = item.version
      ret.resultType = "SUCCESS"
      ret.costTime = item.downloadCostTime
      ret.loadType = item.loadType
      return ret
    }

    @JvmStatic
    fun createError(error: YodaError, item: OfflinePackageRequestInfoDB): OfflinePackageLoadRecord {
      val ret = OfflinePackageLoadRecord()
      ret.hyId = item.hyId
      ret.hyVersion = item.version
      // The result type text comes from YodaError.toResultType, so it varies with the error.
      ret.resultType = error.toResultType()
      ret.message = error.message
      ret.loadType = item.loadType
      return ret
    }

    @JvmStatic
    fun createRemove(item: OfflinePackageRequestInfoDB): OfflinePackageLoadRecord {
      val ret = OfflinePackageLoadRecord()
      ret.hyId = item.hyId
      ret.hyVersion = item.version
      ret.resultType = "REMOVE"
      ret.message = "The package is deprecated"
      ret.loadType = item.loadType
      return ret
    }

    @JvmStatic
    fun createAvailable(item: OfflinePackageMatchInfoDB): OfflinePackageLoadRecord {
      val ret = OfflinePackageLoadRecord()
      ret.hyId = item.hyId
      ret.hyVersion = item.version
      ret.resultType = "AVAILABLE"
      ret.size = item.size
      ret.loadType = item.loadType
      // install mode 2 marks a patch install
      ret.isPatch = item.installMode == 2
      return ret
    }

    @JvmStatic
    fun createClean(item: OfflinePackageMatchInfoDB): OfflinePackageLoadRecord {
      val ret = OfflinePackageLoadRecord()
      ret.hyId = item.hyId
      ret.hyVersion = item.version
      ret.resultType = "CLEAN"
      ret.message = "The package or manifest file was not exists"
      ret.loadType = item.loadType
      return ret
    }
  }
}

/*
 * Takes the cost time emitted by a download, checks the target file against the expected MD5, and
 * passes the file on.
 */
package com.kwai.yoda.offline

import com.kwai.middleware.skywalker.utils.MD5Utils
import com.kwai.yoda.offline.log.NotPatchCodeEnum
import com.kwai.yoda.offline.log.PatchFailError
import com.kwai.yoda.store.db.offline.OfflinePackageRequestInfoDB
import com.kwai.yoda.util.YodaLogUtil

import io.reactivex.functions.Function

import java.io.File

class ZipMd5CheckFunction(
  private val targetFile: File,
  private val md5: String,
  private val info: OfflinePackageRequestInfoDB
) : Function<Long, File> {

  override fun apply(costTime: Long): File {
    val fileName = targetFile.name
    // A mismatch throws PATCH_MD5_FAIL before the cost time is logged or stored.
    if (!MD5Utils.checkFileMD5(md5, targetFile)) {
      throw PatchFailError(NotPatchCodeEnum.PATCH_MD5_FAIL)
    }

    YodaLogUtil.i("The download task $fileName cost $costTime")
    // Writes the cost into the request info object, which changes it for every holder of the same
    // instance.
    info.downloadCostTime = costTime
    return targetFile
  }
}

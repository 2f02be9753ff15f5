/*
 * Extracts an offline package's local zip into its package folder and returns that folder. Any
 * existing folder is cleared first, and a handler flag picks between the safe and the plain unzip
 * routine. The call throws YodaError UNZIP_ERROR unless extraction reports success and leaves a
 * non-empty folder.
 */
package com.kwai.yoda.offline

import com.kwai.middleware.skywalker.ext.clear
import com.kwai.middleware.skywalker.ext.fileSize
import com.kwai.middleware.skywalker.utils.CompressUtils
import com.kwai.yoda.YodaError
import com.kwai.yoda.store.db.offline.OfflinePackageRequestInfoDB
import com.kwai.yoda.util.YodaLogUtil

import java.io.File
import java.util.concurrent.Callable

class UnzipPackageCallable(private val info: OfflinePackageRequestInfoDB) :
  Callable<File> {
  override fun call(): File {
    val zipFile = OfflinePackageHandler.getPackageZipFile(info.hyId)
    val fileFolder = OfflinePackageHandler.getPackageFileFolder(info.hyId)
    // Clearing the old content first keeps files from an earlier extraction from mixing with the
    // new package's files.
    if (fileFolder.exists()) {
      fileFolder.clear()
    }
    // The flag is read on every call, so changing it on OfflinePackageHandler switches the routine
    // for the next unzip.
    val result = if (OfflinePackageHandler.yodaOfflineUnzipFix) {
      YodaLogUtil.i("OfflinePackageHandler", "unzipFolderSafe,  ${info.hyId}")
      CompressUtils.unzipFolderSafe(zipFile.absolutePath, fileFolder.absolutePath)
    } else {
      YodaLogUtil.i("OfflinePackageHandler", "unzipFolder,  ${info.hyId}")
      CompressUtils.unzipFolder(zipFile.absolutePath, fileFolder.absolutePath)
    }
    if (result) {
      // Even when the unzip reports success, the call fails if the folder is missing or its
      // computed size is zero or less.
      if (!fileFolder.exists() || fileFolder.fileSize() <= 0L) {
        YodaLogUtil.i("Unzip ${zipFile.name} fail.")
        throw YodaError("UNZIP_ERROR", "Unzip package fail.")
      }
      YodaLogUtil.i("Unzip ${zipFile.name} success.")
      return fileFolder
    } else {
      YodaLogUtil.i("Unzip ${zipFile.name} fail.")
      throw YodaError("UNZIP_ERROR", "Unzip package fail.")
    }
  }
}

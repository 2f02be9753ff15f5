/*
 * Applies a downloaded bsdiff patch to an offline package's local zip in place and verifies the
 * result. The kDiff plugin gets the zip path as both old and new file, the patch file is then
 * removed, and the rewritten zip's MD5 must match the request's md5 before the zip is returned.
 */
package com.kwai.yoda.offline

import com.kwai.middleware.skywalker.ext.clear
import com.kwai.middleware.skywalker.utils.MD5Utils
import com.kwai.yoda.kernel.YodaV2
import com.kwai.yoda.offline.log.NotPatchCodeEnum
import com.kwai.yoda.offline.log.PatchFailError
import com.kwai.yoda.store.db.offline.OfflinePackageRequestInfoDB
import com.kwai.yoda.util.YodaLogUtil

import java.io.File
import java.util.concurrent.Callable

class PatchPackageZipCallable(private val info: OfflinePackageRequestInfoDB) :
  Callable<File> {
  override fun call(): File {
    val packageFileZip = OfflinePackageHandler.getPackageZipFile(info.hyId)
    val packageZipPatch = OfflinePackageHandler.getPackageZipPatchFile(info.hyId)

    val md5 = info.md5
    YodaLogUtil.i("Start to patch ${info.hyId} with ${packageZipPatch.name}.")
    val result = YodaV2.pluginHolder.kDiff?.patch(
      "bsdiff",
      packageFileZip.absolutePath,
      packageZipPatch.absolutePath,
      packageFileZip.absolutePath
    )

    // The patch file is cleared before the result is checked, so it is gone after success and
    // failure alike.
    packageZipPatch.clear()
    // A null result, which is what happens when no kDiff plugin is held, or any value other than 1
    // counts as failure and raises KDIFF_FAIL.
    if (result != null && result == 1) {
      // A patch that reports success but yields a zip with the wrong MD5 still fails, with
      // RESULT_MD5_FAIL.
      if (!MD5Utils.checkFileMD5(md5, packageFileZip)) {
        YodaLogUtil.i("Patched ${info.hyId} md5 is invalid.")
        throw PatchFailError(NotPatchCodeEnum.RESULT_MD5_FAIL)
      }
      YodaLogUtil.i("Patched ${info.hyId} success.")
      return packageFileZip
    } else {
      YodaLogUtil.i("Patch ${info.hyId} fail,result:${result}")
      throw PatchFailError(NotPatchCodeEnum.KDIFF_FAIL, "result:${result}")
    }
  }
}

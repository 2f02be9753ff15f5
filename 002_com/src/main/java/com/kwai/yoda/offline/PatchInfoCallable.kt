/*
 * Confirms that a patch can be applied for one offline package request and returns the request's
 * stored patch info, throwing a PatchFailError whose code names the first missing precondition.
 */
package com.kwai.yoda.offline

import com.kwai.middleware.skywalker.ext.nullAsFalse
import com.kwai.yoda.kernel.YodaV2
import com.kwai.yoda.offline.log.NotPatchCodeEnum
import com.kwai.yoda.offline.log.PatchFailError
import com.kwai.yoda.store.db.offline.OfflinePackagePatchInfoDB
import com.kwai.yoda.store.db.offline.OfflinePackageRequestInfoDB

import java.util.concurrent.Callable

class PatchInfoCallable(private val info: OfflinePackageRequestInfoDB) :
  Callable<OfflinePackagePatchInfoDB> {

  override fun call(): OfflinePackagePatchInfoDB {
    YodaV2.pluginHolder.kDiff
      ?.hasInstalled()
      .nullAsFalse()

    val zipFile = OfflinePackageHandler.getPackageZipFile(info.hyId)
    val patchInfo = info.patch
    // Order matters here: a missing local zip is reported as NO_ZIP even when the patch info is
    // also null, and NO_DIFF only appears once the zip exists.
    return when {
      !zipFile.exists() -> throw PatchFailError(NotPatchCodeEnum.NO_ZIP)
      patchInfo == null -> throw PatchFailError(NotPatchCodeEnum.NO_DIFF)
      else -> patchInfo
    }
  }
}

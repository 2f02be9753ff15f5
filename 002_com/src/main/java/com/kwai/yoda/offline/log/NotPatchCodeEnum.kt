/*
 * Reasons a patch was or was not applied; PatchFailError uses each constant's ordinal as its error
 * code, so reordering changes reported codes.
 */
package com.kwai.yoda.offline.log

internal enum class NotPatchCodeEnum(val errMsg: String?) {
  IS_PATCH(null),
  NOT_PATCH("package type is full"),
  NO_KDIFF("KDiff not initialized"),
  NO_ZIP("no zip"),
  NO_DIFF("no diff"),
  NO_URL("no url"),
  NO_DOWNLOADER("downloader not initialized"),
  PATCH_MD5_FAIL("patch md5 failed"),
  KDIFF_FAIL("KDiff failed"),
  RESULT_MD5_FAIL("res md5 failed"),
  DOWNLOAD_PATCH_FAIL("download patch failed")
}

/*
 * Exception wrapping a NotPatchCodeEnum reason; e.g. NO_ZIP with msg "x" yields errorMsg "no
 * zip:x".
 */
package com.kwai.yoda.offline.log

internal class PatchFailError(
  val errorType: NotPatchCodeEnum,
  val msg: String = "",
  cause: Throwable? = null
) : Exception(cause) {
  val errorCode: Int = errorType.ordinal
  val errorMsg: String? = if (msg.isEmpty()) errorType.errMsg else "${errorType.errMsg}:$msg"
}

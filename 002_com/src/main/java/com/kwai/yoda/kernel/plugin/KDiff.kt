package com.kwai.yoda.kernel.plugin

/**
 * Patching contract that can be supplied through YodaPluginHolder.kDiff. patch returns one of the
 * RESULT_ constants: 1 is success, 0 is patch failure and -1 is install failure. Compare the
 * result against the constants rather than treating it as a boolean.
 */
interface KDiff {
  /**
   * Public Api.
   *
   * Check if kdiff has been installed.
   * @return true for installed, false for fail.
   */
  fun hasInstalled(): Boolean

  /**
   * Public Api.
   * patch diff file to src file and output dst file.
   * @param dstPath dst file path.
   * @param srcPath src file path.
   * @param diffPath diff file path.
   * @param algorithm the diff generate algorithm, e.g. bsdiff
   *
   * @return 1 for success, 0 for patch fail, -1 for install fail.
   */
  fun patch(algorithm: String, srcPath: String, diffPath: String, dstPath: String): Int

  /**
   * Public Api.
   *
   * kdiff init start time stamp.
   */
  var initSt: Long?

  /**
   * Public Api.
   *
   * kdiff init end time stamp.
   */
  var initEt: Long?

  /**
   * Public Api.
   *
   * kdiff error end time stamp.
   */
  var errorEt: Long?

  /**
   * Public Api.
   *
   * kdiff error msg.
   */
  var errorMsg: String?

  companion object {
    /**
     * Public Api.
     *
     * Patch file fail.
     */
    const val RESULT_KDIFF_PATCH_FAILED: Int = 0

    /**
     * Public Api.
     *
     * Patch file success.
     */
    const val RESULT_OK: Int = 1

    /**
     * Public Api.
     *
     * Kdiff install failed.
     */
    const val RESULT_KDIFF_INSTALL_FAILED: Int = -1

    /**
     * Public Api.
     *
     * bsdiff algorithm.
     */
    const val ALG_BS_DIFF: String = "bsdiff"
  }
}

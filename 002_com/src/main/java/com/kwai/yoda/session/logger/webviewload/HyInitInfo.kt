/*
 * Holds start and end timestamps for the init, cache init and storage phases plus an app life end
 * time; none use JvmField, so Java reaches them through getters and setters.
 */
package com.kwai.yoda.session.logger.webviewload

import com.google.gson.annotations.SerializedName

class HyInitInfo {

  @SerializedName("hy_appLife_end")
  var hyAppLifeEnd: Long? = null

  @SerializedName("hy_init_start")
  var hyInitStart: Long? = null

  @SerializedName("hy_init_end")
  var hyInitEnd: Long? = null

  @SerializedName("hy_cacheInit_start")
  var hyCacheInitStart: Long? = null

  @SerializedName("hy_cacheInit_end")
  var hyCacheInitEnd: Long? = null

  @SerializedName("hy_storage_start")
  var hyStorageStart: Long? = null

  @SerializedName("hy_storage_end")
  var hyStorageEnd: Long? = null
}

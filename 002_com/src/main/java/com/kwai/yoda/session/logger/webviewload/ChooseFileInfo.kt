/*
 * Gson record of a file chooser request; all three constructor arguments are required but each may
 * be null.
 */
package com.kwai.yoda.session.logger.webviewload

import com.google.gson.annotations.SerializedName

class ChooseFileInfo(
  @JvmField
  @SerializedName("accept")
  var accept: String?,

  @JvmField
  @SerializedName("cameraOnly")
  var cameraOnly: Boolean?,

  @JvmField
  @SerializedName("time")
  var time: Long?
)

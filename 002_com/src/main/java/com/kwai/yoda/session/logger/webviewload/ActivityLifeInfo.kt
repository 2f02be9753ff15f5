/*
 * Holds four optional timestamps for the fragment resume and main frame phases, serialized by Gson
 * under snake_case keys; null fields are omitted by default.
 */
package com.kwai.yoda.session.logger.webviewload

import com.google.gson.annotations.SerializedName

class ActivityLifeInfo {

  @JvmField
  @SerializedName("fragment_resume_start")
  var fragmentResumeStart: Long? = null

  @JvmField
  @SerializedName("fragment_resume_end")
  var fragmentResumeEnd: Long? = null

  @JvmField
  @SerializedName("main_frame_start")
  var mainFrameStart: Long? = null

  @JvmField
  @SerializedName("main_frame_end")
  var mainFrameEnd: Long? = null

}

/*
 * Holds 0/1 flag values and key names for user-agent fields, and lazily reads the platform's
 * default WebView user-agent string.
 */
package com.kwai.yoda.kernel.ua

import android.webkit.WebSettings
import com.kwai.middleware.azeroth.Azeroth2

object YodaUserAgent {

  /* local disk available judge */
  const val NOT_LOW_DISK = 0
  const val LOW_DISK = 1

  /* phone memory available judge */
  const val NOT_LOW_PHONE = 0
  const val LOW_PHONE = 1

  /* is power save mode*/
  const val NOT_LOW_POWER = 0
  const val LOW_POWER = 1

  /**
   * Dark mode uses 1 for on and 0 for off, in line with the other flags, where 1 means low.
   */
  const val DARK_MODE_ON = 1
  const val DARK_MODE_OFF = 0

  const val KEY_EVA_SUPPORTED = "evaSupported"
  const val KEY_WEB_VIEW_ID = "evaWebviewId"
  const val KEY_DEV_TOOL_IP = "evaIp"
  const val KEY_DEV_TOOL_PORT = "evaPort"
  const val KEY_IS_LOW_DISK = "ISLD"
  const val KEY_IS_LOW_BATTERY = "ISLB"
  const val KEY_IS_DARK_MODE = "ISDM"
  const val KEY_LOCALE = "locale"

  /**
   * 原始 Web UA
   */
  private val mBaseWebUA: String by lazy {
    // This runs once, on the first access to mBaseWebUA, and its result is reused after that.
    WebSettings.getDefaultUserAgent(Azeroth2.appContext)
  }

  /**
   * YodaWebUA
   */
  private val mYodaWebUA: Unit by lazy {
  }

  private fun buildYodaWebUA() {

  }

  fun refreshYodaWebUA() {

  }

}

/*
 * Reads the screen's pixel width, pixel height and density from the default display into a new
 * ScreenInfo, and returns null when there is no context or the read fails.
 */
package com.kwai.yoda.kernel.ua

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.kwai.yoda.kernel.debug.YodaLogcat

object DeviceInfoManager {

  private const val TAG = "DeviceInfoManager"

  private val screenInfo: ScreenInfo? = null

  fun getScreenInfo(context: Context?) : ScreenInfo? {
    screenInfo?.let { return it }
    context ?: return null

    // Any exception from the window service lookup, the cast or the metrics read is logged with
    // its message and turns into a null result.
    try {
      val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
      val metrics = DisplayMetrics()
      manager.defaultDisplay.getMetrics(metrics)

      return ScreenInfo().apply {
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels
        density = metrics.density
      }
    } catch (e: Exception) {
      YodaLogcat.i(TAG, "getScreenInfo null:${e.message}")
      return null
    }
  }
}

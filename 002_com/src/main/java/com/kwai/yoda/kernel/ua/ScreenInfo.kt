package com.kwai.yoda.kernel.ua

/**
 * screen size and density.
 */
class ScreenInfo {
  /**
   * Fields stay null until filled from DisplayMetrics. Width and height are in pixels.
   */
  var screenWidth: Int? = null
  var screenHeight: Int? = null
  var density: Float? = null
}

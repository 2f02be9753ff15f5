/*
 * Integer states for the loading transition, from none through show to hide finished.
 */
package com.kwai.yoda.manager

internal annotation class TransitionState {
  companion object {
    const val STATE_NONE = 0
    const val STATE_START_SHOW = 1
    const val STATE_SHOW_FINISH = 2
    const val STATE_START_HIDE = 3
    const val STATE_HIDE_FINISH = 4

  }
}

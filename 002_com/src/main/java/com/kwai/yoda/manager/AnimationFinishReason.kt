/*
 * String reasons passed when a show or hide transition finishes; HideTransitionEvent and
 * ShowTransitionEvent default to the bridge reasons, and TransitionEventData carries one as
 * finished_reason.
 */
package com.kwai.yoda.manager

internal annotation class AnimationFinishReason {
  companion object {
    /**
    Show Finished reason
     */
    const val FINISH_BY_PLAY_FAILED = "playFailed"
    const val SHOW_FINISH_BY_HIDE_BRIDGE = "hideBridge"
    const val SHOW_FINISH_BY_SHOW_BRIDGE = "showBridge"

    /**
    Hide Finished reason
     */
    const val HIDE_FINISH_BY_AUTO_HIDE = "autoHide"
    const val HIDE_FINISH_BY_BRIDGE = "bridge"
    const val HIDE_FINISH_BY_LOAD_FAILED = "loadFailed"
    const val HIDE_FINISH_BY_TIMER = "timer"

  }
}

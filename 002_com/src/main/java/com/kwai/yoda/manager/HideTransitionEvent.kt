package com.kwai.yoda.manager

/**
 * Callback for a finished hide; the reason defaults to a bridge-triggered hide.
 */
interface HideTransitionEvent {
  fun hideTransitionFinished(finishedReason: String
      = AnimationFinishReason.HIDE_FINISH_BY_BRIDGE, errorMsg: String? = null)
}

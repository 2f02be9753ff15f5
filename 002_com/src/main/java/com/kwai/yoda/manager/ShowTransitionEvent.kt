package com.kwai.yoda.manager

/**
 * Callback for a finished show; the reason defaults to the show bridge.
 */
interface ShowTransitionEvent {
  fun showTransitionFinished(finishedReason: String
      = AnimationFinishReason.SHOW_FINISH_BY_SHOW_BRIDGE, errorMsg: String? = null)
}

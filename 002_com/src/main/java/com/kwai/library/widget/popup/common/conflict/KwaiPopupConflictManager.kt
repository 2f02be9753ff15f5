/*
 * Entry point that shows a popup at once if its priority allows it, or leaves it queued for the
 * internal manager to show later. It always returns the same callback.
 */
package com.kwai.library.widget.popup.common.conflict

import com.smile.gifshow.annotation.api.annotation.API
import com.smile.gifshow.annotation.api.annotation.APIAccessLevel
import com.velbeno.utility.Log

@API(level = APIAccessLevel.PUBLIC)
object KwaiPopupConflictManager {
    private const val TAG = "Popup#KwaiPopupConflictInternalManager"

    @JvmStatic
    fun showPopupWithPriority(callback: KwaiPopupConflictCallback): KwaiPopupConflictCallback {
        Log.i(TAG, "showPopupWithPriority: $callback")
        val activity = callback.activity
        // A null or finishing activity means the popup is neither registered nor shown.
        if (activity?.isFinishing != false) {
            Log.i(TAG, "showPopupWithPriority: activity is not valid!! $callback")
            return callback
        }

        if (KwaiPopupConflictInternalManager.checkPopupShowNow(activity, callback)) {
            callback.continueToShow()
        }

        return callback
    }

    @API(level = APIAccessLevel.PUBLIC)
    interface PopupShowRunnable {
        fun onShow(callback: KwaiPopupConflictCallback)
    }
}

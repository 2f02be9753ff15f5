/*
 * Toggles FLAG_FULLSCREEN on a window and ignores a null window. Leaving full screen also resets
 * the decor view's system UI flags to visible, which clears any other hide flags set there.
 */
package com.kwai.yoda.helper

import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * Status bar helpers.
 */
object StatusBarHelper {
    /** Hides the status bar (full screen) or shows it again. */
    @JvmStatic
    fun statusBarFullScreenVisibility(window: Window?, fullScreen: Boolean) {
        window ?: return
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }
}

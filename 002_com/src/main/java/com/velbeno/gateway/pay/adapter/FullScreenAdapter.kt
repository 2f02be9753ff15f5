/*
 * Applies full-screen presentation to an activity, but only when the pay manager holds a display
 * config that asks for it. handle reads that shared config. It then hides the title bar and status
 * bar, sets immersive flags that hide the navigation bar, and lets the layout extend into
 * short-edge display cutouts. Last, it sets the orientation, and only for the two web pay
 * activities. Android only accepts requestWindowFeature before the content view is set, so handle
 * has to run early in the activity's setup.
 */
package com.velbeno.gateway.pay.adapter

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.kwai.sdk.pay.api.DisplayConfig
import com.velbeno.gateway.pay.activity.PayYodaWebViewActivity
import com.velbeno.gateway.pay.api.PayManager
import com.velbeno.gateway.pay.h5pay.activity.GatewayH5PayActivity
import com.velbeno.gateway.pay.logger.PayLogger

object FullScreenAdapter {

    const val TAG = "FullScreenAdapter"

    @JvmStatic
    fun handle(activity: Activity) {
        val displayConfig = PayManager.getInstance().displayConfig
        // With no display config set, the activity is left exactly as it is.
        displayConfig?.run {
            val isFullScreen = isFullScreen()
            PayLogger.i(TAG, "handle", "isFullScreen", isFullScreen)
            if (isFullScreen) {
                hideActionStatusBar(activity)
                hideBottomStatusBar(activity)
                displayCutoutModeShortEdges(activity)
                initScreenOrientation(activity, this)
            }
        }
    }

    /**
     * 仅对 [GatewayH5PayActivity]、[PayYodaWebViewActivity] 设置屏幕方向
     */
    private fun initScreenOrientation(activity: Activity, displayConfig: DisplayConfig) {
        if (activity is GatewayH5PayActivity || activity is PayYodaWebViewActivity) {
            // State 1 locks the screen to portrait, and 2 follows the user's rotation preference.
            // Any other value leaves the activity's current orientation untouched.
            when (displayConfig.getOrientationState()) {
                1 -> {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
                2 -> {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
                }
                else -> {
                    // do nothing
                }
            }
        }
    }

    /**
     * 隐藏标题栏
     */
    private fun hideActionStatusBar(activity: Activity) {
        // Android throws if this runs after the activity's content view has been set.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE)
        activity.window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    /**
     * 底部虚拟导航栏处理
     */
    private fun hideBottomStatusBar(activity: Activity) {
        activity.window?.decorView?.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏虚拟导航栏
                or View.SYSTEM_UI_FLAG_FULLSCREEN // 隐藏状态栏
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // 沉浸式；用户可操作，且操作后自动隐藏
                )
    }

    /**
     * 顶部「刘海屏」处理
     */
    private fun displayCutoutModeShortEdges(activity: Activity) {
        activity.window?.let {
            val lp = it.attributes
            // Cutout mode exists only from API 28. On older devices the attributes are written
            // back unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            // Reassigning the attributes is what makes the window apply the changed cutout mode.
            it.attributes = lp
        }
    }
}

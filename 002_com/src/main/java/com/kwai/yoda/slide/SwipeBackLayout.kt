/*
 * Wraps an activity's content so that a rightward swipe starting near the left edge closes the
 * activity. attachToActivity moves the decor view's first child under this layout.
 * onInterceptTouchEvent claims a gesture that starts within 24 dp of the left edge and moves right
 * past the touch slop, more than it moves vertically. onTouchEvent then finishes the activity if
 * the finger lifts more than a third of the width to the right of where it went down.
 */
package com.kwai.yoda.slide

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Wraps an activity's content so that a swipe from the left edge to the right closes it.
 */
class SwipeBackLayout(context: Context) : FrameLayout(context) {
    private var activity: Activity? = null
    private var swipeBackEnable = true
    private var downX = 0f
    private var downY = 0f
    private var tracking = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * The edge width in pixels: 24 dp at density 3 gives 72 px.
     */
    private val edgeSize = (EDGE_DP * resources.displayMetrics.density).toInt()

    fun attachToActivity(activity: Activity) {
        this.activity = activity
        val decor = activity.window.decorView as ViewGroup
        // When there is no content child, nothing is moved and this layout is not added, though
        // the activity is still stored.
        val content = decor.getChildAt(0) ?: return
        decor.removeView(content)
        addView(content)
        decor.addView(this)
    }

    fun setSwipeBackEnable(enable: Boolean) {
        swipeBackEnable = enable
    }

    fun isSwipeBackEnable(): Boolean = swipeBackEnable

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeBackEnable) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                // Only a down inside the edge strip starts tracking; moves belonging to any other
                // gesture are ignored.
                tracking = ev.x <= edgeSize
            }
            MotionEvent.ACTION_MOVE -> if (tracking) {
                val dx = ev.x - downX
                // Example: with a slop of 24, a move of 30 px right and 10 px down is intercepted,
                // while 30 px right and 40 px down is not.
                if (dx > touchSlop && dx > abs(ev.y - downY)) return true
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!swipeBackEnable || !tracking) return false
        // width / 3 is integer division: on a 1080 px layout the finger must lift more than 360 px
        // right of its down point.
        if (event.actionMasked == MotionEvent.ACTION_UP && event.x - downX > width / 3) {
            activity?.finish()
        }
        // Returns true for every event of a tracked gesture, so the rest of that gesture is
        // delivered here.
        return true
    }

    companion object {
        private const val EDGE_DP = 24
    }
}

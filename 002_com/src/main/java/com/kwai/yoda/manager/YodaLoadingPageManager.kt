/*
 * Wraps one YodaLoadingView with a timer on the main thread. showLoadingPage shows the view with
 * the launch model's text and colours, then restarts the timeout. Every hide cancels the pending
 * timeout before checking visibility.
 */
package com.kwai.yoda.manager

import android.os.Handler
import android.os.Looper
import com.kwai.yoda.kernel.loading.YodaLoadingView
import com.kwai.yoda.model.LaunchModel

/**
 * Shows the loading page of a web page and hides it when the page is ready, or when the
 * launch options' timeout passes first.
 */
class YodaLoadingPageManager(private val loadingView: YodaLoadingView) {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable instance, so removeCallbacks cancels exactly the pending timeout.
     */
    private val timeoutHide = Runnable { hideLoadingPageFallback() }

    fun showLoadingPage(loadingType: String?, launchModel: LaunchModel) {
        loadingView.show(launchModel.loadingText, launchModel.loadingTextColor, launchModel.loadingBgColor)
        handler.removeCallbacks(timeoutHide)
        // A timeout of 0 or less means no automatic hide. A timeout of 3000 hides the page 3000 ms
        // later unless it is hidden first.
        if (launchModel.loadingTimeout > 0) {
            handler.postDelayed(timeoutHide, launchModel.loadingTimeout)
        }
    }

    fun isLoadingShow(): Boolean = loadingView.isShowing

    /** @return [HIDDEN] when the loading page was hidden, [NOT_SHOWN] when none was showing. */
    fun hideLoadingPage(): Int {
        handler.removeCallbacks(timeoutHide)
        if (!loadingView.isShowing) return NOT_SHOWN
        loadingView.hide()
        return HIDDEN
    }

    /**
     * The timeout's path; it gives the same result as hideLoadingPage.
     */
    fun hideLoadingPageFallback(): Int = hideLoadingPage()

    companion object {
        const val HIDDEN = 1
        const val NOT_SHOWN = 2
    }
}

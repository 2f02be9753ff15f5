/*
 * Extension functions on YodaBaseWebView that forward toast, loading, error-page, dialog and
 * transition-animation requests to managerProvider's viewComponentManager. Each call does nothing,
 * or returns null, when managerProvider or viewComponentManager is null.
 */
package com.kwai.yoda

import android.webkit.ValueCallback
import com.kwai.yoda.bridge.YodaBaseWebView
import com.kwai.yoda.bridge.YodaException
import com.kwai.yoda.model.DialogParams
import com.kwai.yoda.model.DialogResult
import com.kwai.yoda.model.LoadingParams
import com.kwai.yoda.model.ToastParams

fun YodaBaseWebView.showToast(params: ToastParams?) {
    managerProvider?.viewComponentManager?.showToast(params)
}

fun YodaBaseWebView.showNormalPage() {
    managerProvider?.viewComponentManager?.showNormalPage()
}

fun YodaBaseWebView.showErrorPage() {
    managerProvider?.viewComponentManager?.showErrorPage()
}

/**
 * Overload that passes an error code along, unlike the no-argument showErrorPage above.
 */
fun YodaBaseWebView.showErrorPage(errorCode: Int) {
    managerProvider?.viewComponentManager?.showErrorPage(errorCode)
}

/**
 * Returns the manager's Int result, or null when no manager is reachable.
 */
fun YodaBaseWebView.hideLoadingPage(): Int? {
    return managerProvider?.viewComponentManager?.hideLoadingPage()
}

fun YodaBaseWebView.hideLoadingPageFallback(): Int? {
    return managerProvider?.viewComponentManager?.hideLoadingPageFallback()
}

fun YodaBaseWebView.showLoading(params: LoadingParams?) {
    managerProvider?.viewComponentManager?.showLoading(params)
}

fun YodaBaseWebView.hideLoading() {
    managerProvider?.viewComponentManager?.hideLoading()
}

/**
 * If the manager is missing, the callback is never called from here.
 */
fun YodaBaseWebView.showDialog(params: DialogParams?, callback: ValueCallback<DialogResult>) {
    managerProvider?.viewComponentManager?.showDialog(params, callback)
}

/**
 * The declared YodaException can come only from the manager call. A missing manager returns
 * silently.
 */
@Throws(YodaException::class)
fun YodaBaseWebView.showTransitionAnimation(
    url: String,
    filePath: String,
    nativeAutoHide: Boolean
) {
    managerProvider?.viewComponentManager?.showTransitionAnimation(url, filePath, nativeAutoHide)
}

@Throws(YodaException::class)
fun YodaBaseWebView.hideTransitionAnimation(
    url: String,
    filePath: String,
    hideReason: String
) {
    managerProvider?.viewComponentManager?.hideTransitionAnimation(url, filePath, hideReason)
}

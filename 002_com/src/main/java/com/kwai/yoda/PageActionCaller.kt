/*
 * Extension functions on YodaBaseWebView that forward page actions to managerProvider's
 * pageActionManager. Each call uses safe calls. If managerProvider or pageActionManager is null,
 * the action does nothing and returns nothing.
 */
package com.kwai.yoda

import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import com.kwai.yoda.bridge.YodaBaseWebView
import com.kwai.yoda.model.ButtonParams
import com.kwai.yoda.model.LaunchModel
import com.kwai.yoda.model.PullDownTypeParams

fun YodaBaseWebView.closePage(pageAction: String) {
    managerProvider?.pageActionManager?.closePage(pageAction)
}

/**
 * Both file-path callbacks are passed through unchanged. If no manager is present, neither
 * callback is invoked here.
 */
fun YodaBaseWebView.openFileChooser(
    acceptType: String,
    cameraOnly: Boolean,
    lollipopFilePathCallback: ValueCallback<Array<Uri>>?,
    jellyBeanFilePathCallback: ValueCallback<Uri>?
) {
    managerProvider?.pageActionManager
            ?.openFileChooser(
                acceptType,
                cameraOnly,
                lollipopFilePathCallback,
                jellyBeanFilePathCallback
            )
}

fun YodaBaseWebView.titleBarClicked(params: ButtonParams?) {
    managerProvider?.pageActionManager?.titleBarClicked(params)
}

fun YodaBaseWebView.openPage(model: LaunchModel?) {
    managerProvider?.pageActionManager?.openPage(model)
}

fun YodaBaseWebView.setSlideBehavior(data: String?) {
    managerProvider?.pageActionManager?.setSlideBehavior(data)
}

fun YodaBaseWebView.setPullDownBehavior(data: PullDownTypeParams?) {
    managerProvider?.pageActionManager?.setPullDownBehavior(data)
}

/**
 * Passes this web view along with the handler and error. The result is null when no manager
 * exists, so callers must treat null as different from true or false.
 */
fun YodaBaseWebView.handleReceivedSslAction(handler: SslErrorHandler?, error: SslError?): Boolean? {
    return managerProvider?.pageActionManager?.handleReceivedSslAction(this, handler, error)
}

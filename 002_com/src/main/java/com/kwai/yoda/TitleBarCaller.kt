/*
 * Extension functions on YodaBaseWebView that forward status-bar and title-bar requests to
 * managers reached through managerProvider. If managerProvider or the target manager is null, the
 * request does nothing.
 */
package com.kwai.yoda

import com.kwai.yoda.bridge.YodaBaseWebView
import com.kwai.yoda.model.ButtonParams
import com.kwai.yoda.model.PageStyleParams
import com.kwai.yoda.model.StatusBarParams

/**
 * This is the only function here that goes to statusBarManager. The others all use
 * titleBarManager.
 */
fun YodaBaseWebView.setStatusBar(data: StatusBarParams?) {
    managerProvider?.statusBarManager?.setStatusBar(data)
}

fun YodaBaseWebView.setTitleBar(params: PageStyleParams?) {
    managerProvider?.titleBarManager?.setTitleBar(params)
}

fun YodaBaseWebView.setTitle(params: ButtonParams?) {
    managerProvider?.titleBarManager?.setTitle(params)
}

fun YodaBaseWebView.removeTitleButton(params: ButtonParams?) {
    managerProvider?.titleBarManager?.removeTitleButton(params)
}

fun YodaBaseWebView.addTitleButton(params: ButtonParams?) {
    managerProvider?.titleBarManager?.addTitleButton(params)
}

fun YodaBaseWebView.setTopBarStyle(params: PageStyleParams?) {
    managerProvider?.titleBarManager?.setTopBarStyle(params)
}

/*
 * Runnable that stores two untyped arguments and an action code, and when run casts them for a
 * single call. Code 0 calls ToastManager.showCustomizeViewNow and 1 calls
 * AllinWebView.attachKeyboardListener. Code 2 calls AllinWebViewManager.launchWebActivity, and any
 * other code calls launchOnActivityContainer.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.base.IStyleableWebView;

public final class ViewToastRunnable implements Runnable {
    public final int action;
    /**
     * This is a Context, an AllinWebView or an Activity depending on the action. The constructor
     * checks nothing, so a non-null value of the wrong type fails with ClassCastException inside
     * run.
     */
    public final Object firstArg;
    /**
     * This is a View for 0 and 1, a String for 2, and an IStyleableWebView otherwise.
     */
    public final Object secondArg;

    public ViewToastRunnable(Object first, Object second, int action) {
        this.action = action;
        this.firstArg = first;
        this.secondArg = second;
    }

    @Override
    public final void run() {
        final int action = this.action;
        final Object secondArg = this.secondArg;
        final Object firstArg = this.firstArg;
        switch (action) {
            case 0:
                ToastManager.showCustomizeViewNow((Context) firstArg, (View) secondArg);
                break;
            case 1:
                AllinWebView.attachKeyboardListener((AllinWebView) firstArg, (View) secondArg);
                break;
            case 2:
                AllinWebViewManager.launchWebActivity((Activity) firstArg, (String) secondArg);
                break;
            default:
                AllinWebViewManager.launchOnActivityContainer((Activity) firstArg, (IStyleableWebView) secondArg);
                break;
        }
    }
}

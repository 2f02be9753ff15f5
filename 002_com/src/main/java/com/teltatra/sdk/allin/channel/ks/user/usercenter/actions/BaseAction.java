/*
 * Contract for one user-center H5 action: getAction gives the key that the action is looked up by,
 * and execute runs the action.
 */
package com.teltatra.sdk.allin.channel.ks.user.usercenter.actions;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

/**
 * 用戶中心H5 頁面對應的 action
 */
public abstract class BaseAction {
    public abstract String getAction();

    public abstract void execute(AllinWebView allinWebView, Uri uri);
}

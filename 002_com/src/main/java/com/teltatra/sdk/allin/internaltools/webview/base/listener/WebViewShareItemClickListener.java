/*
 * Callback that receives the share type string of the item the user tapped.
 */
package com.teltatra.sdk.allin.internaltools.webview.base.listener;

public interface WebViewShareItemClickListener {

    /**
     * web页面内部回调调用
     */
    void onClick(String shareType);

}

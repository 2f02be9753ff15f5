/*
 * Callback that receives an AllinWebView in which to run the phone-binding step.
 */
package com.teltatra.sdk.allin.channel.ks.account.bind.interfaces;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

public interface OnH5BindPhoneListener {

    /**
     * 调用H5的webview游戏，执行绑定手机号码方法
     */
    void doBind(AllinWebView webView);

}

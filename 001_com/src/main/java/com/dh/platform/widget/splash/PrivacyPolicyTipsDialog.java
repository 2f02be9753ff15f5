/*
 * A WebViewDialog whose newInstance returns this type. The page address still travels in the "url"
 * argument, which the base view loads.
 */
package com.dh.platform.widget.splash;

import android.os.Bundle;

import com.dh.platform.widget.WebViewDialog;

/**
 * 显示用户协议/隐私政策网页的对话框
 */
public class PrivacyPolicyTipsDialog extends WebViewDialog {

    public static PrivacyPolicyTipsDialog newInstance(String url) {
        PrivacyPolicyTipsDialog dialog = new PrivacyPolicyTipsDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        dialog.setArguments(bundle);
        return dialog;
    }
}

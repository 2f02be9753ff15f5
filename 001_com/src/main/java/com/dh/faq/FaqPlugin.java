/*
 * Contract for a customer-service channel: it is initialised with a callback, opens a help page
 * with optional extra parameters and tags or a chat page, and takes the current role through
 * setUid.
 */
package com.dh.faq;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;

import java.util.HashMap;

/**
 * 客服渠道插件（com.dh.faq.channel.&lt;名称&gt;.DHFaq2&lt;名称&gt;）
 */
public interface FaqPlugin {
    String sdkVersion();

    void init(Activity activity, IDHSDKCallback callback);

    void showFaqs(Activity activity);

    void showFaqs(Activity activity, HashMap<String, Object> map);

    void showFaqs(Activity activity, HashMap<String, Object> map, String[] tags);

    void showChat(Activity activity);

    void setUid(String roleId, HashMap<String, String> map);
}

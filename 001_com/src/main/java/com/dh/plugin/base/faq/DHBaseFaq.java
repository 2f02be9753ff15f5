/*
 * Contract for customer-service plugins: versions, init and exit with callbacks, FAQ screens, a
 * chat screen, the role id, and a JSON-keyed extension call. The three showFaqs overloads add
 * optional extra data and then tag filters.
 */
package com.dh.plugin.base.faq;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;

import java.util.HashMap;

/**
 * 客服插件接口
 */
public abstract class DHBaseFaq {
    public abstract String sdkVersion();

    public abstract float pluginVersion();

    public abstract void init(Activity activity, IDHSDKCallback callback);

    public abstract void exit(Activity activity, IDHSDKCallback callback);

    public abstract void showFaqs(Activity activity);

    public abstract void showFaqs(Activity activity, HashMap<String, Object> map);

    public abstract void showFaqs(Activity activity, HashMap<String, Object> map, String[] tags);

    public abstract void showChat(Activity activity);

    public abstract void setUid(String roleId, HashMap<String, String> map);

    public abstract void execExtended(Activity activity, String json, IDHSDKCallback callback);
}

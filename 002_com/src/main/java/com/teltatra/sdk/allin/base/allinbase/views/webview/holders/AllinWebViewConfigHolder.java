/*
 * Process-wide singleton registry mapping string keys to AllinWebViewConfig. The nested holder
 * class creates it on first getInstance call, and the backing HashMap has no locking of its own.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.holders;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.AllinWebViewConfig;

import java.util.HashMap;
import java.util.Map;

public class AllinWebViewConfigHolder {

    private final Map<String, AllinWebViewConfig> mWebViewConfigMap;

    private AllinWebViewConfigHolder() {
        mWebViewConfigMap = new HashMap<>();
    }

    public static AllinWebViewConfigHolder getInstance() {
        return ViewGroupManagerHolder.INSTANCE;
    }

    private static class ViewGroupManagerHolder {
        public static final AllinWebViewConfigHolder INSTANCE = new AllinWebViewConfigHolder();
    }


    /**
     * An empty key or a null config is ignored, and a repeated key replaces the earlier config.
     */
    public void bindWebViewConfig(String key, AllinWebViewConfig webViewConfig) {
        if (TextUtils.isEmpty(key) || webViewConfig == null) {
            return;
        }
        mWebViewConfigMap.put(key, webViewConfig);
    }

    public AllinWebViewConfig getWebViewConfig(String key) {
        // An unknown key yields a fresh default-built config on every call; it is not stored, so
        // changes to it are lost.
        return mWebViewConfigMap.get(key) == null ? new AllinWebViewConfig.Builder().build() : mWebViewConfigMap.get(key);
    }
}

/*
 * No-op base for bridge callbacks from the page. Subclasses override only the events they need.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.observer;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

import org.json.JSONObject;

/**
 * 与游戏侧交互的观察者
 */
public class BridgeObserver {

    /**
     * The event name and its arguments arrive as raw strings.
     */
    public void onJsBridgeCalled(String event, String args) {
    }

    /**
     * H5调用游戏侧
     */
    public void onJsToGameCalled(AllinWebView webView, String methodName, String requestId, JSONObject args) {

    }

}

/*
 * Forwards calls made by JavaScript in a web page to the game side. Each call's WebView tag,
 * method name, callback and params are packed into one JSON object. That object is reported
 * through the wrapper callback under the "commonComp" name with the FUNC_ON_JS_TO_GAME function
 * name.
 */
package com.teltatra.sdk.allin.common_comp;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.observer.BridgeObserver;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS 调用游戏侧的桥接监听器
 */
public class OnJSToGame extends BridgeObserver {

    @Override
    public void onJsToGameCalled(AllinWebView webView, String method, String callback,  JSONObject params) {
        Object tag = webView.getTag();
        // A WebView with no tag yields the text "null" here, not an empty value.
        String bizName = String.valueOf(tag);
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("bizName", bizName);
            jsonParams.put("method", method);
            // A null callback is sent as an empty string, so the key is always present for the
            // receiver.
            jsonParams.put("callback", callback == null ? "" : callback);
            jsonParams.put("params", params);
        } catch (JSONException e) {
            Flog.e("OnJSToGameCallback", e.getMessage());
        }
        BaseWrapperManager.getInstance().wrapperCallback("commonComp", CommonConstants.FUNC_ON_JS_TO_GAME, 1, "", jsonParams);
    }
}

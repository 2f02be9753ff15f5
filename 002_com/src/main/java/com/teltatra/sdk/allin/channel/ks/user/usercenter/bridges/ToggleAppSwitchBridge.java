/*
 * Bridge "toggleAppSwitch" that dispatches the page's action parameter to a BaseAction. The
 * constructor fills a map keyed by each action's getAction value. executeIFrameJS looks up the
 * URI's "action" query value and runs the matching action with the same web view and URI. Unknown
 * or absent actions are only logged at debug level.
 */
package com.teltatra.sdk.allin.channel.ks.user.usercenter.bridges;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.channel.ks.user.usercenter.actions.BaseAction;
import com.teltatra.sdk.allin.channel.ks.user.usercenter.actions.OpenAccountManageAction;
import com.teltatra.sdk.allin.channel.ks.user.usercenter.actions.OpenCustomServiceAction;
import com.teltatra.sdk.allin.channel.ks.user.usercenter.actions.OpenFeedbackAction;
import com.teltatra.sdk.allin.channel.ks.user.usercenter.actions.OpenLoginManagerAction;
import com.teltatra.sdk.allin.channel.ks.user.usercenter.actions.OpenLogoffAction;
import com.teltatra.sdk.allin.channel.ks.user.usercenter.actions.OpenPrivacyProtocolAction;
import com.teltatra.sdk.allin.channel.ks.user.usercenter.actions.OpenScanCodeAction;

import java.util.HashMap;
import java.util.Map;

/**
 * 用戶中心H5 页面对应的 action
 */
public class ToggleAppSwitchBridge extends BaseBridge {
    private static final String TAG = "ToggleAppSwitchBridge";

    /**
     * Keyed by getAction(); putting a second action with the same key replaces the first.
     */
    private final Map<String, BaseAction> actionMap = new HashMap<>();

    /**
     * The seven actions registered here all have distinct keys, so their order does not change the
     * result.
     */
    public ToggleAppSwitchBridge() {
        putAction(new OpenAccountManageAction());
        putAction(new OpenLogoffAction());
        putAction(new OpenLoginManagerAction());
        putAction(new OpenPrivacyProtocolAction());
        putAction(new OpenFeedbackAction());
        putAction(new OpenScanCodeAction());
        putAction(new OpenCustomServiceAction());
    }

    @Override
    public String getBridgeName() {
        return "toggleAppSwitch";
    }

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        String action = uri.getQueryParameter("action");
        // A missing action parameter gives null. None of the seven actions registered here has a
        // null key, so the lookup returns null and the call falls to the log branch.
        BaseAction actionExe = actionMap.get(action);
        if (actionExe != null) {
            actionExe.execute(allinWebView, uri);
        } else {
            Flog.d(TAG, "未注册：" + action);
        }
    }

    /**
     * Public, so callers may add or replace actions after construction; the map is a plain
     * HashMap.
     */
    public void putAction(BaseAction action) {
        actionMap.put(action.getAction(), action);
    }
}

/*
 * Bridge "getSwitchStatusList" that collects the enable flags for customer service, feedback and
 * QR scanning from KSApiProxy into one JSON object. It sends that object to the page's callback,
 * using the same keys the toggleAppSwitch actions are registered under. The "auth" flag is added
 * only when the current login type is OPPO.
 */
package com.teltatra.sdk.allin.channel.ks.user.usercenter.bridges;

import android.net.Uri;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.channel.ks.account.AuthLoginManager;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;

import org.json.JSONObject;

/**
 * 获取各种开关状态
 */
public class GetSwitchStatusBridge extends BaseBridge {

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        JSONObject switchStatusList = new JSONObject();
        try {
            switchStatusList.put("customerService", KSApiProxy.isCustomServiceEnable());
            switchStatusList.put("feedback", KSApiProxy.isFeedBackEnable());
            switchStatusList.put("scanQRCode", KSApiProxy.isScanQrcodeEnable());
            // If getLoginSuccessResult returns null, this line throws. The catch below logs the
            // stack trace, and no reply is sent, even though the other flags were already
            // collected.
            if (AuthLoginManager.getInstance().getLoginSuccessResult().getLoginType() == LoginType.OPPO){
                // For OPPO logins, "auth" mirrors the config's force-use limit flag; for other
                // login types the key is absent.
                switchStatusList.put("auth", KSApiProxy.getKSConfig().isForceUseKSLimit());
            }
            Flog.d(getBridgeName(), "switchStatusList=" + switchStatusList);
            evaluateJavascript(allinWebView, uri.getQueryParameter("callback"), switchStatusList, null);
        } catch (Exception e) {
            Flog.e("CustomServiceSwitchBridge", Log.getStackTraceString(e));
        }
    }

    @Override
    public String getBridgeName() {
        return "getSwitchStatusList";
    }
}

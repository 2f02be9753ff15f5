/*
 * Holds one process-wide passport record and builds the name-to-value cookie map for the
 * customer-service web view. The map holds game, app, language and user fields from
 * CustomerApiProxy, plus a service-token entry when a passport is set, and ends with any default
 * cookies the proxy supplies.
 */
package com.teltatra.sdk.allin.plugin.kscustomerservice.webview;

import com.teltatra.sdk.allin.plugin.customerservice.CustomerApiProxy;
import com.teltatra.sdk.allin.plugin.kscustomerservice.model.PassportInfo;

import java.util.HashMap;

public class WebCookieManager {

    /**
     * webview 中需要cookies
     **/
    private PassportInfo mPassportInfo;

    private WebCookieManager() {
    }

    /**
     * The holder class creates the single instance on first call, made thread-safe by class
     * initialization.
     */
    public static WebCookieManager getInstance() {
        return Holder.INS;
    }

    public PassportInfo getPassportInfo() {
        return mPassportInfo;
    }

    public void setPassportInfo(PassportInfo info) {
        this.mPassportInfo = info;
    }

    public void clear() {
        mPassportInfo = null;
    }

    public HashMap<String, String> getDefaultWebCookie() {
        HashMap<String, String> value = new HashMap<String, String>();
        value.put("game_id", CustomerApiProxy.getGameId());
        value.put("game_token", CustomerApiProxy.getGameToken());
        value.put("app_id", CustomerApiProxy.getAppId());
        value.put("os", "android");
        value.put("language", CustomerApiProxy.getLanguage());
        value.put("userId", CustomerApiProxy.getUserId());
        // kpn carries the same value as app_id.
        value.put("kpn", CustomerApiProxy.getAppId());
        if (null != mPassportInfo) {
            // The key is the passport's sid followed by "_st", so sid "abc" gives the entry
            // "abc_st" mapped to its service token.
            value.put(mPassportInfo.getSid() + "_st", mPassportInfo.getServiceToken());
        }

        HashMap<String, String> webMaps = CustomerApiProxy.getDefaultWebCookies();
        if (null != webMaps){
            // Merged last, so a proxy cookie with the same name replaces any built-in value above,
            // including os and kpn.
            value.putAll(webMaps);
        }

        return value;
    }

    private static class Holder {
        private static final WebCookieManager INS = new WebCookieManager();
    }


}

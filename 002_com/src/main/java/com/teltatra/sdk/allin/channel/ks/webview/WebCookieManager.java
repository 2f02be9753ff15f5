/*
 * Builds a new map of cookie values for game web pages from the logged-in account's game id, token
 * and uid, plus the app id, a fixed os value and the accept language.
 */
package com.teltatra.sdk.allin.channel.ks.webview;

import com.teltatra.sdk.allin.channel.ks.account.AuthLoginManager;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;

import java.util.HashMap;

public class WebCookieManager {
    public static HashMap<String,String> getDefaultWebCookie(){
        HashMap<String,String> cookies = new HashMap<>();
        cookies.put("game_id", AuthLoginManager.getInstance().getGameId());
        cookies.put("game_token",AuthLoginManager.getInstance().getGameToken());
        cookies.put("app_id", KSApiProxy.getAppID());
        cookies.put("os","android");
        cookies.put("language", KSApiProxy.getAcceptLanguage());
        cookies.put("userId",String.valueOf(AuthLoginManager.getInstance().getUid()));
        // Added last, so any key these defaults share with an entry above replaces that entry.
        cookies.putAll(KSApiProxy.getDefaultWebCookies());
        return cookies;
    }
}

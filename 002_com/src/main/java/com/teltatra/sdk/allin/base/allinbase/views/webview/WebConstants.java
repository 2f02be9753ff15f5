/*
 * Holds shared web view settings and builds page URLs. The timeout-page URI is chosen once, when
 * the class is first loaded, by probing the main activity's assets for a custom page. The two
 * urlWithQueryParams overloads both append "key=value" pairs through UrlUtils.appendParams. One
 * adds the current app language and theme under KEY_LANGUAGE and KEY_THEME, skipping either when
 * empty. The other adds one caller-given pair with its value URL-encoded.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview;

import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.UrlUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ThemeUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class WebConstants {

    private static final String TAG = "WebConstants";
    /**
     * This is computed once at class initialization. If the main activity is not yet registered
     * then, the default asset page is kept even after an activity appears; the field is not final,
     * so other code may reassign it.
     */
    public static String URI_TIME_OUT_PAGE = getTimeOutPageInAssets();
    public static final long DEFAULT_TIMEOUT_MILLIS = 10000;//10s

    public static final int DEFAULT_ORIENTATION = 3;
    public static final String KEY_LANGUAGE = "allin_sdk_language";
    public static final String KEY_THEME = "allin_sdk_theme";

    /**
     * @return Customized timeout page, first try to get it in the assets of the game module
     */
    private static String getTimeOutPageInAssets() {
        Flog.d(TAG, "WebViewConfig getTimeOutPageInAssets:");
        Context context = ActivityLifeCycleManager.ins().getMainActivity();
        if (context == null) {
            Flog.d(TAG, "WebViewConfig getTimeOutPageInAssets Context is null,return default page_timeout.xml");
            return "file:///android_asset/web/page_timeout.html";
        }
        boolean hasCustomTimeOutPage = false;
        try {
            // Opening the asset is only a probe for whether it exists: a missing asset throws,
            // which leaves the flag false and selects the bundled default page.
            context.getAssets().open("game_page_timeout.html");
            hasCustomTimeOutPage = true;
        } catch (Throwable e) {
            Flog.d(TAG, "WebViewConfig getTimeOutPageInAssets:" + e.getMessage());
        }

        String customTimeOutPage = "file:///android_asset/web/page_timeout.html";
        if (hasCustomTimeOutPage) {
            customTimeOutPage = "file:///android_asset/game_page_timeout.html";
        }

        return customTimeOutPage;
    }

    public static String urlWithQueryParams(String originalUrl) {
        // A null or empty URL yields an empty string rather than a URL made only of parameters.
        if (TextUtils.isEmpty(originalUrl)) {
            return "";
        }
        List<String> queryParams = new ArrayList<>();

        String language = LanguageUtil.getAppLanguage();
        if (!TextUtils.isEmpty(language)) {
            queryParams.add(KEY_LANGUAGE + "=" + language);
        }

        String theme = ThemeUtil.getAllinTheme();
        if (!TextUtils.isEmpty(theme)) {
            queryParams.add(KEY_THEME + "=" + theme);
        }

        return UrlUtils.appendParams(originalUrl, queryParams);
    }

    public static String urlWithQueryParams(String originalUrl, String key, String value) {
        if (TextUtils.isEmpty(originalUrl)) {
            return "";
        }
        List<String> queryParams = new ArrayList<>();

        // Only the value is encoded and the key is used as given; for example the value "a b&c"
        // becomes "a+b%26c".
        value = encode(value);
        queryParams.add(key + "=" + value);

        return UrlUtils.appendParams(originalUrl, queryParams);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            // Any exception, including the one a null value raises, yields an empty string, so the
            // caller still adds "key=" with nothing after it.
            return "";
        }
    }

    public static class Scheme {

        public static final String JS_BRIDGE = "jsbridge";
        public static final String JS_TO_GAME = "jstogame";
    }
}

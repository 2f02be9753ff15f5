/*
 * Answers "setScreenOrientation" by parsing the orientation query parameter as an integer and
 * passing it to the web view's setScreenOrientation, using DEFAULT_ORIENTATION when parsing fails.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.bridge;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.WebConstants;

/**
 * Set the screen orientation
 */
public class SetScreenOrientationBridge extends BaseBridge {

    @Override
    public String getBridgeName() {
        return "setScreenOrientation";
    }

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        if (allinWebView == null || uri == null) {
            return;
        }
        String orientationStr = uri.getQueryParameter("orientation");
        allinWebView.setScreenOrientation(safeParseInt(orientationStr, WebConstants.DEFAULT_ORIENTATION));
    }


    /**
     * Any parse failure yields defaultVal, including a null, empty or non-numeric string such as
     * "abc" or "3.5". " 12" also fails, because parseInt does not trim spaces.
     */
    public int safeParseInt(String str, int defaultVal) {
        int result;
        try {
            result = Integer.parseInt(str);
        } catch (Throwable e) {
            result = defaultVal;
        }

        return result;
    }
}

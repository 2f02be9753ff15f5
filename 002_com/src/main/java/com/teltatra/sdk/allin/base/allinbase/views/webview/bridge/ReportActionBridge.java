/*
 * Answers "reportAction" by reading an actionName and an optional JSON actionParams string from
 * the request URI and passing both to Reporter.report under the "baseWebView" source. A missing or
 * empty actionName ends the call with no report. Any failure, such as malformed JSON, is logged
 * and nothing is reported.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.bridge;

import android.net.Uri;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ReportActionBridge extends BaseBridge {

    private static final String TAG = "ReportActionBridge";

    @Override
    public String getBridgeName() {
        return "reportAction";
    }

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        Flog.d(TAG, "uri=" + uri );
        try {
            String actionName = uri.getQueryParameter("actionName");
            if (TextUtils.isEmpty(actionName)) {
                return;
            }

            Map<String, Object> actionParams = new HashMap<>();
            String actionParamsString = uri.getQueryParameter("actionParams");
            if (actionParamsString != null) {
                JSONObject jsonObject = new JSONObject(actionParamsString);
                Iterator<String> jsonkeys = jsonObject.keys();
                while (jsonkeys.hasNext()) {
                    String jsonKey = jsonkeys.next();
                    // optString turns every value into text, so nested objects, numbers and
                    // booleans reach the report as strings; for example {"n":1} gives n mapped to
                    // "1".
                    actionParams.put(jsonKey, jsonObject.optString(jsonKey));
                }
            }
            Reporter.report("baseWebView", "3.7.40.1", actionName, actionParams);
        } catch (Exception e){
            Flog.e(TAG, e.getMessage());
        }

    }
}

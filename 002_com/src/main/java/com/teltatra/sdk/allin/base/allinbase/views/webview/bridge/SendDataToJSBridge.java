package com.teltatra.sdk.allin.base.allinbase.views.webview.bridge;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bridge name is chosen at construction. The page's callback receives the fixed info map
 * merged with the custom parameters.
 */
public class SendDataToJSBridge extends BaseBridge {

    private final static String TAG = "SendDataToJSBridge";

    private final Map<String, Object> mInfoMap = new HashMap<>();

    private final String mBridgeName ;

    public SendDataToJSBridge(String bridgeName, Map<String, Object> infoMap) {

        mBridgeName = bridgeName ;

        // Entries are copied here, so later changes to the caller's map are not seen. A null map
        // throws.
        mInfoMap.putAll(infoMap);
    }

    @Override
    public String getBridgeName() {
        return mBridgeName;
    }

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri param) {
        try {

            // A fresh map on each call leaves mInfoMap unchanged. Custom parameters win on equal
            // keys: info {a:1} with custom {a:2} sends a:2.
            Map<String, Object> allInfoMap = new HashMap<>(mInfoMap);
            allInfoMap.putAll(mCustomParameters) ;

            //Notify the callback with the info and the custom parameters
            JSONObject jsonObject = convertMapToJSONObject(allInfoMap);
            String callback = param.getQueryParameter("callback");
            // Any exception, including a null uri, is only logged, and no reply is sent.
            SendDataToJSBridge.evaluateJavascript(allinWebView, callback, jsonObject, null);
        } catch (Exception e) {
            Flog.e(TAG, "executeIFrameJS exception:" + e.getMessage());
        }
    }

    /**
     * Nested maps and lists are converted recursively. An entry that fails is logged and skipped
     * while the others are still added. org.json drops keys whose value is null.
     */
    private JSONObject convertMapToJSONObject(Map<String, Object> data) {
        JSONObject jsonObject = new JSONObject();

        for (Map.Entry<String, Object> entry : data.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            try {
                if (value instanceof Map) {
                    // If the value is a Map, recursively convert it to JSONObject
                    jsonObject.put(key, convertMapToJSONObject((Map<String, Object>) value));
                } else if (value instanceof List) {
                    // If the value is a List, convert it to JSONArray
                    jsonObject.put(key, convertListToJSONArray((List<Object>) value));
                } else {
                    // For other types (String, Integer, etc.), put directly
                    jsonObject.put(key, value);
                }
            } catch (Exception e) {
                Flog.e(TAG, "convertMapToJSONObject exception:" + e.getMessage());
            }
        }

        return jsonObject;
    }

    private JSONArray convertListToJSONArray(List<Object> list) {
        JSONArray jsonArray = new JSONArray();

        for (Object element : list) {
            if (element instanceof Map) {
                // If the element is a Map, recursively convert it to JSONObject
                jsonArray.put(convertMapToJSONObject((Map<String, Object>) element));
            } else if (element instanceof List) {
                // If the element is a List, recursively convert it to JSONArray
                jsonArray.put(convertListToJSONArray((List<Object>) element));
            } else {
                // For other types (String, Integer, etc.), put directly
                jsonArray.put(element);
            }
        }

        return jsonArray;
    }
}

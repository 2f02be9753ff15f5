/*
 * Handles the feedbackLog bridge call by answering the page twice through the JavaScript function
 * named in the URI's callback parameter. It first sends an immediate {"result":2}. If a service
 * listener is registered, it then asks that listener to upload logs and forwards the JSON the
 * listener returns to the same callback.
 */
package com.teltatra.sdk.allin.plugin.kscustomerservice.webview.bridges;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.plugin.customerservice.IServiceListener;
import com.teltatra.sdk.allin.plugin.customerservice.OnEvaluateJavascriptCallback;
import com.teltatra.sdk.allin.plugin.kscustomerservice.KWCustomerService;

import org.json.JSONObject;

/**
 *  反馈日志文件
 */
public class FeedBackLogBridge extends BaseBridge {
    private static final String TAG = "FeedBackLogBridge";

    @Override
    public String getBridgeName() {
        return "feedbackLog";
    }

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        // A failure while building or sending the first reply is only logged, so the upload
        // request below still runs.
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", 2);
            evaluateJavascript(allinWebView,uri.getQueryParameter("callback"), jsonObject, null);
        }catch(Exception ex){
            Flog.e(TAG, ex.getMessage());
        }

        // With no listener registered, the page gets only the first reply.
        IServiceListener listener = KWCustomerService.getInstance().getServiceListener();
        if (null != listener){
            listener.onUploadLog(new OnEvaluateJavascriptCallback() {
                @Override
                public void onEvaluateJavascript(JSONObject data) {
                    // The callback name is read from the URI again when the listener answers,
                    // which may happen after this method has returned.
                    BaseBridge.evaluateJavascript(allinWebView,uri.getQueryParameter("callback"), data, null);
                }
            });
        }

    }
}

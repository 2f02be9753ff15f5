/*
 * Lazily created singleton that fetches the agreement dialog text on each requestProtocolContent
 * call and caches it for getProtocolContent. Request parameters come from the privacy init
 * listener and the host comes from PrivacyManager. getDefaultProtocolContent builds a fallback
 * from the same host, so the dialog can be shown before any text is fetched, or without one.
 */
package com.teltatra.sdk.allin.plugin.privacy_cn;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.plugin.privacy_cn.request.PrivacyProtocolRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Text of the user-agreement dialog: fetched from the privacy host (HTML in data.content), with a
 * built-in text linking the protocol pages while none has arrived.
 */
public class PrivacyModel {
    private static final String TAG = "PrivacyModel";

    /**
     * Written from the response callback and read by other threads, hence volatile; it keeps the
     * last good text, because failed or empty answers never clear it.
     */
    private volatile String mProtocolContent;

    private PrivacyModel() {
    }

    /**
     * The holder class delays creating the instance until getInstance first runs, and class
     * initialisation makes that creation thread-safe.
     */
    private static class Holder {
        private static final PrivacyModel INS = new PrivacyModel();
    }

    public static PrivacyModel getInstance() {
        return Holder.INS;
    }

    public void requestProtocolContent() {
        PrivacyManager manager = PrivacyManager.getIns();
        HashMap<String, String> params = new HashMap<>();
        if (manager.getPrivacyInitListener() != null && manager.getPrivacyInitListener().getRequestParams() != null) {
            for (java.util.Map.Entry<String, String> entry : manager.getPrivacyInitListener().getRequestParams().entrySet()) {
                // Null values become empty strings, and the listener's map is copied rather than
                // passed on.
                params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        KwaiHttp.ins().create(PrivacyProtocolRequest.class)
                .requestProtocolContent(manager.getHost(), params)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject data = response == null ? null : response.optJSONObject("data");
                        String content = data == null ? "" : data.optString("content");
                        // The text is kept only when result is 1 and content is non-empty; for
                        // example, result 0 or an empty content string only logs.
                        if (response != null && response.optInt("result") == 1 && !TextUtils.isEmpty(content)) {
                            mProtocolContent = content;
                        } else {
                            Flog.d(TAG, "requestProtocolContent: no content, " + response);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        Flog.e(TAG, "requestProtocolContent failed: " + e.getMessage());
                    }
                });
    }

    /**
     * The fetched text, or null before it arrived.
     */
    public String getProtocolContent() {
        return mProtocolContent;
    }

    public String getDefaultProtocolContent() {
        // The host is read from PrivacyManager on every call, so each link is the current host
        // followed by this path and one of the AllinProtocol names.
        String reminder = PrivacyManager.getIns().getHost() + "/api/gm/service/sdk/reminder/";
        return "<p>欢迎来到游戏！在使用游戏服务前，请您仔细阅读"
                + "<a href=\"" + reminder + AllinProtocol.POLICY + "\">《用户协议》</a>、"
                + "<a href=\"" + reminder + AllinProtocol.PRIVACY + "\">《隐私政策》</a>、"
                + "<a href=\"" + reminder + AllinProtocol.CHILD + "\">《儿童个人信息保护规则》</a>及"
                + "<a href=\"" + reminder + AllinProtocol.THIRD + "\">《第三方信息共享清单》</a>。</p>"
                + "<p>您需要阅读并同意用户协议和隐私政策才能继续进入游戏。</p>";
    }
}

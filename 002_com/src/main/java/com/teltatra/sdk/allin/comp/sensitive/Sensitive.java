/*
 * Forwards text-filter requests to SensitiveManager and reports each outcome to the host through
 * BaseWrapperManager, under commonComp/checkSensitiveWords. Each request also records report
 * events: one when the request is issued and one for every result passed back, carrying the code,
 * message and result data. The instance is created eagerly and shared through getInstance.
 */
package com.teltatra.sdk.allin.comp.sensitive;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.teltatra.sdk.allin.common_comp.CommonCompTemplate;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.plugin.sensitive.SensitiveManager;
import com.teltatra.sdk.allin.plugin.sensitive.listener.CheckSensitiveListener;
import com.teltatra.sdk.allin.plugin.sensitive.model.CheckSensitiveResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sensitive extends CommonCompTemplate {

    private static final String TAG = "Sensitive";
    private static final Sensitive sInstance = new Sensitive();

    public static Sensitive getInstance() {
        return sInstance;
    }

    @Override
    public String getName() {
        return "Sensitive";
    }

    @Override
    public String getVersion() {
        return "3.7.0";
    }

    @Override
    public void attachBaseContext(Context context, String gameId) {

    }

    /**
     * 文本过滤
     *
     * @param params 透传参数
     */
    public void checkSensitiveWords(Map<String, Object> params) {
        // The caller's params are passed through unchanged, together with the game host, the SDK
        // user id and the app id. The call event is reported after checkSensitiveWordsImpl
        // returns, whatever the outcome.
        SensitiveManager.getIns().checkSensitiveWordsImpl(
                params,
                new CheckSensitiveListener() {
                    @Override
                    public void onResult(CheckSensitiveResponse response) {
                        // Result 1 means success. Any other value is passed back as the code, with
                        // the response's error message and no data.
                        if (response.getResult() == 1) {
                            // 回调成功
                            JSONObject jsonObject = new JSONObject();
                            try {
                                JSONObject jsonObjectR = new JSONObject(response.getOriginJSON());
                                // isNull is true both for a missing key and for JSON null, so on
                                // success the host always receives an array. The outgoing key is
                                // the singular "sensitiveResult", while the source key is
                                // "sensitiveResults".
                                if (jsonObjectR.isNull("sensitiveResults")) {
                                    jsonObject.put("sensitiveResult", new JSONArray());
                                } else {
                                    JSONArray jsonArray = jsonObjectR.getJSONArray("sensitiveResults");
                                    jsonObject.put("sensitiveResult", jsonArray);
                                }
                                checkSensitiveCallback(1, "checkSensitiveWords success", jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Reached when the origin JSON cannot be parsed or
                                // sensitiveResults is not an array; the host then gets code 20204
                                // and null data.
                                checkSensitiveCallback(20204, "sensitiveResults解析异常", null);
                            }
                        } else {
                            checkSensitiveCallback(response.getResult(), response.getError_msg(), null);
                        }
                    }
                },
                AllinHostConstant.getINS().getHostGame(),
                AllinDataManager.getInstance().getUserData().getSdkUserId(),
                AllinDataManager.getInstance().getAppId());
        // 调用埋点
        Reporter.report(getName(), getVersion(), "allin_sdk_filter_call", null);
    }

    /**
     * 回调给客户端
     */
    private void checkSensitiveCallback(int code, String msg, JSONObject resultObject) {
        // Every outcome, success or failure, passes through here, so a host callback always comes
        // with a result report. resultObject is null on failures.
        BaseWrapperManager.getInstance().wrapperCallback(
                "commonComp",
                "checkSensitiveWords",
                code,
                msg,
                resultObject
        );

        // 埋点
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("msg", msg);
        params.put("result", resultObject);
        Reporter.report(getName(), getVersion(), "allin_sdk_filter_result", params);
    }
}

// Stand-in for the China Telecom one-tap login SDK: pre-login answers a masked number and an
// access code at once.
package cn.com.chinatelecom.account.api;

import android.content.Context;

import org.json.JSONObject;

public class CtAuth {
    private static final CtAuth INSTANCE = new CtAuth();
    private String appId = "";

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret, TraceLogger logger) {
        this.appId = appId;
    }

    /**
     * No network request is made: the fields are fixed apart from the appId suffixes, and setting
     * is ignored.
     */
    public void requestPreLogin(CtSetting setting, ResultListener listener) {
        JSONObject result = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("accessCode", "ctcc-code-" + appId);
            data.put("number", "133****5678");
            data.put("gwAuth", "gw-" + appId);
            data.put("expiredTime", 3600);
            data.put("operatorType", "CT");
            result.put("result", 0);
            result.put("msg", "success");
            result.put("data", data);
        } catch (Exception ignored) {
        }
        listener.onResult(result.toString());
    }
}

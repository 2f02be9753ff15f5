/*
 * Wraps a login response JSON object. The constructor keeps a copy of the whole payload and lifts
 * the user id, token, new-user flag and login type into fields. It gathers the other keys into
 * otherParams. Getters turn missing strings into "" and a missing copy into an empty JSONObject.
 * toJSON merges the extra keys with the lifted fields under new key names.
 */
package com.teltatra.sdk.allin.platform.allin.account;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.utils.KwaiJSON;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * @description: 实现类：登录结果Model，可扩展
 */
public class AllinUserResult{
    private static final String TAG = "AllinUserResult";

    private String sdkUserId = "";//GameId

    private String sdkToken = "";//GameToken

    private final boolean newUser ;// 是否新用户

    private String loginType = "";// 登录类型

    private JSONObject loginJSON;// 原始数据

    private final HashMap<String, Object> otherParams = new HashMap<>();

    public AllinUserResult(JSONObject jsonObject){
        try {
            // Re-parsing the serialized text gives a copy separate from the caller's object; if
            // parsing fails, only a debug log is written and loginJSON stays null, which
            // getLoginJSON handles.
            loginJSON = new JSONObject(jsonObject.toString());
        } catch (Exception e) {
            Flog.d(TAG,"new loginJSON Exception e:"+e.getMessage());
        }
        sdkUserId = jsonObject.optString("game_id", "");
        sdkToken = jsonObject.optString("game_token", "");
        // An absent or non-boolean "new_user" value gives false.
        newUser = jsonObject.optBoolean("new_user", false);
        loginType = jsonObject.optString("loginType", "");
        parseJsonData(jsonObject);
    }

    public String getSdkUserId() {
        if(TextUtils.isEmpty(sdkUserId)){
            return "";
        }
        return sdkUserId;
    }

    public String getSdkToken() {
        if(TextUtils.isEmpty(sdkToken)){
            return "";
        }
        return sdkToken;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public String getLoginType() {
        if(TextUtils.isEmpty(loginType)){
            return "";
        }
        return loginType;
    }

    public JSONObject getLoginJSON() {
        if(loginJSON == null){
            return new JSONObject();
        }
        return loginJSON;
    }

    // 收集除已解析字段外的其余参数
    private void parseJsonData(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }
        Iterator<String> iterable = jsonObject.keys();
        while (iterable.hasNext()) {
            String key = iterable.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // "loginTypeValue" is dropped as well, although no field holds it, so it reaches
            // neither otherParams nor toJSON.
            if ("game_id".equals(key) || "game_token".equals(key) || "new_user".equals(key)
                    || "loginType".equals(key) || "loginTypeValue".equals(key)) {
                continue;
            }
            Object value = jsonObject.opt(key);
            otherParams.put(key, value);
        }
    }

    public JSONObject toJSON(){
        // The extra keys form the base and the lifted fields are added under renamed keys, e.g.
        // input {"game_id":"42","level":3} comes out with "level" 3 and "sdkUserId" "42" rather
        // than "game_id".
        JSONObject jsonObject = new JSONObject(otherParams);
        KwaiJSON.put(jsonObject, "sdkUserId", sdkUserId);
        KwaiJSON.put(jsonObject, "sdkToken", sdkToken);
        KwaiJSON.put(jsonObject, "loginType", loginType);
        KwaiJSON.put(jsonObject, "newUser", newUser);
        return jsonObject;
    }
}

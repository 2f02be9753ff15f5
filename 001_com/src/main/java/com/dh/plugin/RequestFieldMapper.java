/*
 * Rewrites login, request and tracking payloads from one set of field names to another when a
 * cached flag read at class load equals "true", and leaves them untouched otherwise. The two
 * convert methods take a request code and JSON text, parse the text only for codes they route,
 * pass the JSONObject to normalizeLoginData or mapRequestFields, and serialize the result.
 * mapTrackFields applies the same renaming to a Map. Each mapping method edits the passed object
 * in place through JsonFieldMover and returns that same object. Each catches and logs any
 * Throwable, so a step that fails leaves the earlier renames applied.
 */
package com.dh.plugin;

import android.util.Log;

import com.dh.framework.manager.CacheManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestFieldMapper {
    final static String TAG = "kraity";

    /**
     * Evaluated once when the class is initialized, so later changes to the cached value are not
     * seen by this class; a missing value gives false because equals is called on the literal.
     */
    public final static boolean unifiedFieldEnabled = "true".equals(CacheManager.getString("dh_unified_field"));

    /**
     * 转换 int 类型的请求
     *
     * @param req 请求类型
     * @param json 明文 JSON 字符串
     *
     * @return 转换后的 JSON 字符串
     */
    public static String convertIntRequest(int req, String json){
        try {
            // Only codes 1, 23 and 103 are parsed; other codes, a disabled flag, or text that
            // fails to parse all return the input string unchanged.
            if (unifiedFieldEnabled) {
                switch (req) {
                    case 1:
                    case 23:
                    case 103:
                        // normalizeLoginData catches its own failures, so a parsed object is
                        // serialized back even when a mapping step failed part way.
                        json = normalizeLoginData(req, new JSONObject(json)).toString();
                        break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        return json;
    }

    /**
     * 转换 string 类型的请求
     *
     * @param req 请求类型
     * @param json 明文 JSON 字符串
     *
     * @return 转换后的 JSON 字符串
     */
    public static String convertStringRequest(String req, String json){
        try {
            if (unifiedFieldEnabled) {
                // Only three of the string codes handled by mapRequestFields are routed here, so
                // AQ_INFO, UF_INFO and MTR_INFO take effect only when mapRequestFields is called
                // directly; a null req throws inside the switch and is caught, so the text comes
                // back unchanged.
                switch (req) {
                    case "ROLE_INFO":
                    case "PAY_INFO":
                    case "PLUGIN_INFO":
                        json = mapRequestFields(req, new JSONObject(json)).toString();
                        break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        return json;
    }

    /**
     * 规范化登录数据
     * @param req 请求类型
     * @param json 明文JSON
     *
     * @return 映射后的 JSON
     */
    public static JSONObject normalizeLoginData(int req, JSONObject json) {
        try {
            if (unifiedFieldEnabled) {
                Log.d(TAG, json.toString());

                // Codes 1 and 23 share one renaming of the top-level login object, while 103 holds
                // such an object under bindAccount and reuses the code 1 branch on it.
                switch (req) {
                    case 1:
                    // Moves whose source and target keys are equal, such as sign, token and
                    // region, only coerce the value in place, e.g. a region string "3" becomes the
                    // integer 3 and a missing token becomes "".
                    case 23:
                        //accountName
                        JsonFieldMover.moveStringField(json, "account", "accountName");

                        //accountId
                        JsonFieldMover.moveIntField(json, "accountid", "accountId");

                        //accountView
                        JsonFieldMover.moveStringField(json, "accountview", "accountView");

                        //sign
                        JsonFieldMover.moveStringField(json, "sign", "sign");

                        //token
                        JsonFieldMover.moveStringField(json, "token", "token");

                        //region
                        JsonFieldMover.moveIntField(json, "region", "region");

                        //移除
                        json.remove("bindChannel");
                        json.remove("channelType");
                        json.remove("guestid");
                        json.remove("memo");
                        json.remove("mobileinfo");
                        json.remove("firstlogin");

                        //loginType
                        int loginType = 0;
                        // moveStringField first stores the raw text under loginType and returns ""
                        // when logintype is absent, so the switch never sees null; the put after
                        // the switch replaces that text with the integer code.
                        String loginTypeString = JsonFieldMover.moveStringField(json, "logintype", "loginType");

                        // Named values map to fixed codes, e.g. "LoginType_Kd" gives 5; anything
                        // else is read as a decimal number, so "7" gives 7 while an empty or
                        // unparseable string leaves 0.
                        switch (loginTypeString){
                            case "LoginType_Common":
                                loginType = 1;
                                break;
                            case "LoginType_Quick_Tjl":
                                loginType = 2;
                                break;
                            case "LoginType_Kd":
                                loginType = 5;
                                break;
                            case "LoginType_Binding":
                                loginType = 6;
                                break;
                            case "LoginType_Pay_Visitor":
                                loginType = 8;
                                break;
                            case "LoginType_Reg":
                                loginType = 9;
                                break;
                            case "LoginType_Quick_Visitor":
                                loginType = 10;
                                break;
                            case "LoginType_Quick_History":
                                loginType = 11;
                                break;
                            default:
                                try {
                                    loginType = Integer.parseInt(loginTypeString);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                        json.put("loginType", loginType);

                        //userExtraInfo
                        JSONObject userExtraInfo = JsonFieldMover.moveJsonObjectField(json, "userinfo", "userExtraInfo");

                        // moveJsonObjectField returns a new empty object when userinfo is absent
                        // and null when its value was unusable, so both cases skip the inner
                        // renames; the object edited here is the one stored under userExtraInfo,
                        // so the changes show up in json.
                        if (userExtraInfo != null && userExtraInfo.length() > 0) {
                            userExtraInfo.remove("channel");
                            userExtraInfo.remove("indulge");

                            JsonFieldMover.moveStringField(userExtraInfo, "headimgurl", "avatar");
                            JsonFieldMover.moveStringField(userExtraInfo, "nickname", "nickName");
                        }

                        //loginTimestamp
                        JsonFieldMover.moveLongField(json, "logintime", "loginTimestamp");

                        //expireTimestamp
                        JsonFieldMover.moveLongField(json, "timestamp", "expireTimestamp");
                        break;

                    case 103:
                        // optJSONObject returns the nested object itself, or null when bindAccount
                        // is missing or not an object, so the recursive call rewrites it inside
                        // json without needing a put back.
                        JSONObject bindAccount = json.optJSONObject("bindAccount");
                        if (bindAccount != null) {
                            normalizeLoginData(1, bindAccount);
                        }
                        break;
                }

                Log.d(TAG, json.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        return json;
    }

    /**
     * 请求参数映射
     * @param req 请求类型
     * @param json 明文 JSON
     *
     * @return 映射后的 JSON
     */
    public static JSONObject mapRequestFields(String req, JSONObject json) {
        try {
            if (unifiedFieldEnabled) {
                Log.d(TAG, json.toString());

                switch (req) {
                    case "PAY_INFO":
                        // Account id and price are coerced to integers, e.g. a price of 6.5
                        // becomes 6 and a string "abc" becomes 0; the other fields are renamed as
                        // they are and only fill targets that are still empty.
                        JsonFieldMover.moveIntField(json, "accountId", "uid");
                        JsonFieldMover.moveObjectField(json, "accountName", "uname");
                        JsonFieldMover.moveObjectField(json, "itemId", "proId");
                        JsonFieldMover.moveObjectField(json, "itemName", "proName");
                        JsonFieldMover.moveObjectField(json, "itemNum", "proNum");
                        JsonFieldMover.moveObjectField(json, "itemDesc", "proDesc");
                        JsonFieldMover.moveIntField(json, "itemPrice", "price");
                        break;

                    case "PLUGIN_INFO":
                        // This case and the ones after it rename without any type coercion, so
                        // each value keeps whatever type the caller sent.
                        JsonFieldMover.moveObjectField(json, "pluginName", "plugin_type");
                        JsonFieldMover.moveObjectField(json, "pluginType", "unionsdk_type");
                        JsonFieldMover.moveObjectField(json, "methodName", "event_type");
                        JsonFieldMover.moveObjectField(json, "methodEvent", "event_key");
                        JsonFieldMover.moveObjectField(json, "methodParam", "jsonstring");
                        break;

                    case "ROLE_INFO":
                        JsonFieldMover.moveObjectField(json, "partyName", "userGuild");
                        JsonFieldMover.moveObjectField(json, "roleCreateTime", "roleCTime");
                        break;

                    case "AQ_INFO":
                        JsonFieldMover.moveObjectField(json, "roleId", "role_id");
                        JsonFieldMover.moveObjectField(json, "roleName", "nick");
                        JsonFieldMover.moveObjectField(json, "roleLevel", "level");
                        JsonFieldMover.moveObjectField(json, "areaId", "area_id");
                        JsonFieldMover.moveObjectField(json, "surveyId", "survey_id");
                        break;

                    case "UF_INFO":
                        json.remove("serverId"); //移除

                        // The flag is stored as the string "true", not as a boolean.
                        json.put("unifiedField", "true");
                        break;

                    case "MTR_INFO":
                        JsonFieldMover.moveObjectField(json, "appId", "appid");
                        JsonFieldMover.moveObjectField(json, "roleId", "uid");
                        JsonFieldMover.moveObjectField(json, "areaId", "areaid");
                        break;
                }

                Log.d(TAG, json.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        return json;
    }

    /**
     * 报点参数映射
     * @param req 请求类型
     * @param json 明文 JSON
     *
     * @return 映射后的 JSON
     * 注意：本方法会覆盖原数据集
     */
    public static Map<String, Object> mapTrackFields(String req, Map<String, Object> json) {
        try {
            if (unifiedFieldEnabled) {
                Log.d(TAG, json.toString());

                switch (req) {
                    case "FAQ_INFO":
                        //roleId
                        JsonFieldMover.moveMapField(json, "roleId", "role_id");

                        //roleName
                        JsonFieldMover.moveMapField(json, "roleName", "nick");

                        //roleLevel
                        JsonFieldMover.moveMapField(json, "roleLevel", "level");

                        //uploadsReplayPath
                        JsonFieldMover.moveMapField(json, "uploadsReplayPath", "uploads_replay_path");

                        //uploadsReplayAlert
                        JsonFieldMover.moveMapField(json, "uploadsReplayAlert", "uploads_replay_alert");
                        break;

                    // Every key not listed keeps its name, and each moveMapField rename leaves an
                    // existing target value in place while dropping the source.
                    case "TRACK_INFO":
                        //trackPlatform
                        JsonFieldMover.moveMapField(json, "trackPlatform", "track_platform");

                        //areaId
                        Object areaId = json.remove("areaId");

                        // areaId is split into sid and zid, with sid set to "". Both are written
                        // with a plain put, so unlike the moveMapField renames they replace any
                        // sid or zid already present.
                        if (areaId != null) {
                            json.put("sid", "");
                            json.put("zid", areaId);
                        }

                        //roleId
                        JsonFieldMover.moveMapField(json, "roleId", "role_id");

                        //roleName
                        JsonFieldMover.moveMapField(json, "roleName", "role_name");

                        //roleLevel
                        JsonFieldMover.moveMapField(json, "roleLevel", "role_level");

                        //roleVipLevel
                        JsonFieldMover.moveMapField(json, "roleVipLevel", "vip_level");

                        //stepId
                        JsonFieldMover.moveMapField(json, "stepId", "step_id");

                        //stepType
                        JsonFieldMover.moveMapField(json, "stepType", "step_type");

                        //stepState
                        JsonFieldMover.moveMapField(json, "stepState", "step_state");

                        //stepParam
                        JsonFieldMover.moveMapField(json, "stepParam", "step_param");

                        //pageId
                        JsonFieldMover.moveMapField(json, "pageId", "page_id");

                        //eventId
                        JsonFieldMover.moveMapField(json, "eventId", "event_id");

                        //eventName
                        JsonFieldMover.moveMapField(json, "eventName", "event");

                        //subEventId
                        JsonFieldMover.moveMapField(json, "subEventId", "sub_event_id");

                        //eventObj
                        JsonFieldMover.moveMapField(json, "eventObj", "opt_obj");

                        //eventCode
                        JsonFieldMover.moveMapField(json, "eventCode", "opt_reason");

                        //eventParam
                        JsonFieldMover.moveMapField(json, "eventParam", "opt_param");

                        //eventResult
                        JsonFieldMover.moveMapField(json, "eventResult", "opt_res");

                        //buttonId
                        JsonFieldMover.moveMapField(json, "buttonId", "button_id");

                        //buttonType
                        JsonFieldMover.moveMapField(json, "buttonType", "button_type");

                        //logType
                        JsonFieldMover.moveMapField(json, "logType", "log_type");

                        //logLevel
                        JsonFieldMover.moveMapField(json, "logLevel", "log_level");

                        //logContent
                        JsonFieldMover.moveMapField(json, "logContent", "log");

                        //extendParamJson
                        JsonFieldMover.moveMapField(json, "extendParamJson", "extend_param_json");
                        break;
                }

                Log.d(TAG, json.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        return json;
    }

    /**
     * 报点参数映射
     * @param req 请求类型
     * @param json 明文 JSON
     *
     * @return 映射后的 JSON
     * 注意：本方法会覆盖原数据集
     */
    public static HashMap<String, Object> mapTrackFieldsTyped(String req, HashMap<String, Object> json) {
        //noinspection unchecked
        return (HashMap<String, Object>) mapTrackFields(req, json);
    }
}

/*
 * Rewrites SDK result payloads in place when the cached dh_unified_field setting is "true". The
 * string overloads parse the JSON and hand the object to the matching JSONObject overload, which
 * renames, retypes and drops keys through JsonFieldMover. Which rewrite runs depends on an integer
 * interface id or an event name. The Map overloads do the same for event data held in maps. Every
 * overload catches any throwable, logs it under the kraity tag and returns its input, so a failure
 * midway keeps whatever rewrites already ran.
 */
package com.dh.plugin;

import android.util.Log;

import com.dh.framework.manager.CacheManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统一字段所涉及的转换工具类
 *
 */
public class DHUnified {

    static final String TAG = "kraity";

    /**
     * Computed once when the class is initialized, so later changes to the cached value are not
     * seen. Any value other than the exact string "true", including a missing one, makes every
     * overload a pass-through. Comparing from the literal side keeps a null value from throwing.
     */
    public static final boolean open = "true".equals(CacheManager.getString("dh_unified_field"));//配置打开则生效

    /**
     * 转换SDK接口返回的JSON字符串
     *
     * @param id         接口编号
     * @param jsonStrNew 待转换的JSON字符串
     * @return 转换后的JSON字符串，未开启或出错时原样返回
     */
    public static String invoke(int id, String jsonStrNew) {
        // The try also covers parsing, so malformed JSON is logged and the original string comes
        // back unchanged.
        try {
            if (open) {
                // Only ids 1, 23 and 103 are parsed at all; any other id returns the string
                // untouched without building a JSONObject.
                switch (id) {
                    case 1:
                    case 23:
                    case 103: {
                        // The result is re-serialized by toString, so its formatting and key order
                        // can differ from the input.
                        return invoke(id, new JSONObject(jsonStrNew)).toString();
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("kraity", t.toString());
        }
        return jsonStrNew;
    }

    /**
     * 按事件编号转换JSON字符串
     *
     * @param flurryEventId 事件编号
     * @param jsonStrNew    待转换的JSON字符串
     * @return 转换后的JSON字符串，未开启、事件不支持或出错时原样返回
     */
    public static String invoke(String flurryEventId, String jsonStrNew) {
        try {
            if (open) {
                // Only these three events are handled in string form; AQ_INFO, UF_INFO and
                // MTR_INFO, which the JSONObject overload knows, come back unchanged here. A null
                // event name makes the switch throw, which the catch turns into returning the
                // input.
                switch (flurryEventId) {
                    case "PLUGIN_INFO":
                    case "PAY_INFO":
                    case "ROLE_INFO": {
                        return invoke(flurryEventId, new JSONObject(jsonStrNew)).toString();
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("kraity", t.toString());
        }
        return jsonStrNew;
    }

    /**
     * 转换SDK接口返回的JSON对象
     *
     * @param id          接口编号
     * @param jsonObjNew  待转换的JSON对象，原地修改
     * @return 传入的JSON对象
     */
    public static JSONObject invoke(int id, JSONObject jsonObjNew) {
        try {
            if (open) {
                // Logging the object before and after the switch puts both forms side by side in
                // the log.
                Log.d("kraity", jsonObjNew.toString());
                switch (id) {
                    // Ids 1 and 23 share the login-result mapping, and id 103 reuses it for a
                    // nested object.
                    case 1:
                    case 23: {
                        // Each mover call passes the existing key first and the target key second;
                        // typed movers are used where the target field needs an int or long.
                        JsonFieldMover.moveStringField(jsonObjNew, "account", "accountName");
                        JsonFieldMover.moveIntField(jsonObjNew, "accountid", "accountId");
                        JsonFieldMover.moveStringField(jsonObjNew, "accountview", "accountView");
                        JsonFieldMover.moveStringField(jsonObjNew, "sign", "sign");
                        JsonFieldMover.moveStringField(jsonObjNew, "token", "token");
                        JsonFieldMover.moveIntField(jsonObjNew, "region", "region");
                        // These keys are deleted outright rather than renamed.
                        jsonObjNew.remove("bindChannel");
                        jsonObjNew.remove("channelType");
                        jsonObjNew.remove("guestid");
                        jsonObjNew.remove("memo");
                        jsonObjNew.remove("mobileinfo");
                        jsonObjNew.remove("firstlogin");
                        // The text returned here selects the numeric login type. A null result
                        // would make the switch throw, leaving the object partly converted through
                        // the outer catch.
                        String loginTypeText = JsonFieldMover.moveStringField(jsonObjNew, "logintype", "loginType");
                        int logintype = 0;
                        switch (loginTypeText) {//登录方式使用数字
                            case "LoginType_Common":
                                logintype = 1;
                                break;
                            case "LoginType_Quick_Tjl":
                                logintype = 2;
                                break;
                            case "LoginType_Quick_Visitor":
                                logintype = 10;
                                break;
                            case "LoginType_Quick_History":
                                logintype = 11;
                                break;
                            case "LoginType_Binding":
                                logintype = 6;
                                break;
                            case "LoginType_Kd":
                                logintype = 5;
                                break;
                            case "LoginType_Reg":
                                logintype = 9;
                                break;
                            case "LoginType_Pay_Visitor":
                                logintype = 8;
                                break;
                            // Unknown names fall back to parsing digits, so "7" gives 7; text that
                            // is neither, such as "abc", prints a stack trace and stays 0.
                            default:
                                try {//无法正确匹配采用原方式
                                    logintype = Integer.parseInt(loginTypeText);
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                                break;
                        }
                        // Overwrites whatever the mover stored under loginType with the number
                        // from the table, so "LoginType_Kd" ends up as 5.
                        jsonObjNew.put("loginType", logintype);
                        JSONObject userinfo = JsonFieldMover.moveJsonObjectField(jsonObjNew, "userinfo", "userExtraInfo");
                        // An empty userExtraInfo object skips the inner rewrites; only a non-empty
                        // one loses channel and indulge and has its avatar and nickname keys
                        // moved.
                        if (userinfo.length() > 0) {
                            userinfo.remove("channel");
                            userinfo.remove("indulge");
                            JsonFieldMover.moveStringField(userinfo, "headimgurl", "avatar");
                            JsonFieldMover.moveStringField(userinfo, "nickname", "nickName");
                        }
                        // Both timestamps go through the long mover, since millisecond values can
                        // exceed the int range.
                        JsonFieldMover.moveLongField(jsonObjNew, "logintime", "loginTimestamp");
                        JsonFieldMover.moveLongField(jsonObjNew, "timestamp", "expireTimestamp");
                        break;
                    }
                    case 103: {
                        // optJSONObject gives null when bindAccount is absent or not an object,
                        // and in that case the payload is left as it is.
                        JSONObject userinfo = jsonObjNew.optJSONObject("bindAccount");
                        if (userinfo != null) {
                            // The nested object is the same instance the parent holds, so
                            // converting it in place with the id 1 rules updates the parent too;
                            // the recursive call also logs its own before and after.
                            invoke(1, userinfo);
                        }
                        break;
                    }
                }
                Log.d("kraity", jsonObjNew.toString());
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("kraity", t.toString());
        }
        return jsonObjNew;
    }

    /**
     * 按事件编号转换JSON对象
     *
     * @param flurryEventId 事件编号
     * @param jsonObjNew    待转换的JSON对象，原地修改
     * @return 传入的JSON对象
     */
    public static JSONObject invoke(String flurryEventId, JSONObject jsonObjNew) {
        try {
            if (open) {
                Log.d("kraity", jsonObjNew.toString());
                // Unlisted event names pass through with no change apart from the two log lines.
                switch (flurryEventId) {
                    case "AQ_INFO": {
                        JsonFieldMover.moveObjectField(jsonObjNew, "roleId", "role_id");
                        JsonFieldMover.moveObjectField(jsonObjNew, "roleName", "nick");
                        JsonFieldMover.moveObjectField(jsonObjNew, "roleLevel", "level");
                        JsonFieldMover.moveObjectField(jsonObjNew, "areaId", "area_id");
                        JsonFieldMover.moveObjectField(jsonObjNew, "surveyId", "survey_id");
                        break;
                    }
                    case "PAY_INFO": {
                        // Account id and price go through the int mover, while the remaining pay
                        // fields use moveObjectField.
                        JsonFieldMover.moveIntField(jsonObjNew, "accountId", "uid");
                        JsonFieldMover.moveObjectField(jsonObjNew, "accountName", "uname");
                        JsonFieldMover.moveObjectField(jsonObjNew, "itemId", "proId");
                        JsonFieldMover.moveObjectField(jsonObjNew, "itemName", "proName");
                        JsonFieldMover.moveObjectField(jsonObjNew, "itemNum", "proNum");
                        JsonFieldMover.moveObjectField(jsonObjNew, "itemDesc", "proDesc");
                        JsonFieldMover.moveIntField(jsonObjNew, "itemPrice", "price");
                        break;
                    }
                    case "PLUGIN_INFO": {
                        JsonFieldMover.moveObjectField(jsonObjNew, "pluginName", "plugin_type");
                        JsonFieldMover.moveObjectField(jsonObjNew, "pluginType", "unionsdk_type");
                        JsonFieldMover.moveObjectField(jsonObjNew, "methodName", "event_type");
                        JsonFieldMover.moveObjectField(jsonObjNew, "methodEvent", "event_key");
                        JsonFieldMover.moveObjectField(jsonObjNew, "methodParam", "jsonstring");
                        break;
                    }
                    case "UF_INFO": {
                        jsonObjNew.remove("serverId");
                        // UF_INFO only drops serverId and then marks the object with unifiedField
                        // set to the string "true", not a boolean.
                        jsonObjNew.put("unifiedField", "true");
                        break;
                    }
                    case "MTR_INFO": {
                        JsonFieldMover.moveObjectField(jsonObjNew, "appId", "appid");
                        JsonFieldMover.moveObjectField(jsonObjNew, "roleId", "uid");
                        JsonFieldMover.moveObjectField(jsonObjNew, "areaId", "areaid");
                        break;
                    }
                    case "ROLE_INFO": {
                        JsonFieldMover.moveObjectField(jsonObjNew, "partyName", "userGuild");
                        JsonFieldMover.moveObjectField(jsonObjNew, "roleCreateTime", "roleCTime");
                        break;
                    }
                }
                Log.d("kraity", jsonObjNew.toString());
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("kraity", t.toString());
        }
        return jsonObjNew;
    }

    /**
     * Applies the same pattern to event data held in a Map. It mutates the passed map and returns
     * that same instance, which the HashMap overload relies on.
     */
    public static Map<String, Object> invoke(String flurryEventId, Map<String, Object> objectNew) {
        try {
            if (open) {
                Log.d("kraity", objectNew.toString());
                switch (flurryEventId) {
                    case "FAQ_INFO": {
                        JsonFieldMover.moveMapField(objectNew, "roleId", "role_id");
                        JsonFieldMover.moveMapField(objectNew, "roleName", "nick");
                        JsonFieldMover.moveMapField(objectNew, "roleLevel", "level");
                        JsonFieldMover.moveMapField(objectNew, "uploadsReplayPath", "uploads_replay_path");
                        JsonFieldMover.moveMapField(objectNew, "uploadsReplayAlert", "uploads_replay_alert");
                        break;
                    }
                    case "TRACK_INFO": {
                        JsonFieldMover.moveMapField(objectNew, "trackPlatform", "track_platform");
                        // remove returns null both for a missing key and for one mapped to null,
                        // so in either case neither sid nor zid is added; otherwise an areaId of
                        // 12 becomes sid "" plus zid 12.
                        Object areaId = objectNew.remove("areaId");
                        if (areaId != null) {
                            objectNew.put("sid", "");
                            objectNew.put("zid", areaId);
                        }
                        // The remaining track keys are plain renames through moveMapField, applied
                        // in this order.
                        JsonFieldMover.moveMapField(objectNew, "roleId", "role_id");
                        JsonFieldMover.moveMapField(objectNew, "roleName", "role_name");
                        JsonFieldMover.moveMapField(objectNew, "roleLevel", "role_level");
                        JsonFieldMover.moveMapField(objectNew, "roleVipLevel", "vip_level");
                        JsonFieldMover.moveMapField(objectNew, "stepId", "step_id");
                        JsonFieldMover.moveMapField(objectNew, "stepType", "step_type");
                        JsonFieldMover.moveMapField(objectNew, "stepState", "step_state");
                        JsonFieldMover.moveMapField(objectNew, "stepParam", "step_param");
                        JsonFieldMover.moveMapField(objectNew, "pageId", "page_id");
                        JsonFieldMover.moveMapField(objectNew, "eventId", "event_id");
                        JsonFieldMover.moveMapField(objectNew, "eventName", "event");
                        JsonFieldMover.moveMapField(objectNew, "subEventId", "sub_event_id");
                        JsonFieldMover.moveMapField(objectNew, "eventObj", "opt_obj");
                        JsonFieldMover.moveMapField(objectNew, "eventCode", "opt_reason");
                        JsonFieldMover.moveMapField(objectNew, "eventParam", "opt_param");
                        JsonFieldMover.moveMapField(objectNew, "eventResult", "opt_res");
                        JsonFieldMover.moveMapField(objectNew, "buttonId", "button_id");
                        JsonFieldMover.moveMapField(objectNew, "buttonType", "button_type");
                        JsonFieldMover.moveMapField(objectNew, "logType", "log_type");
                        JsonFieldMover.moveMapField(objectNew, "logLevel", "log_level");
                        JsonFieldMover.moveMapField(objectNew, "logContent", "log");
                        JsonFieldMover.moveMapField(objectNew, "extendParamJson", "extend_param_json");
                        break;
                    }
                }
                Log.d("kraity", objectNew.toString());
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("kraity", t.toString());
        }
        return objectNew;
    }

    public static HashMap<String, Object> invoke(String flurryEventId, HashMap<String, Object> objectNew) {
        // The downcast holds because the Map overload returns exactly the object it received,
        // which here is a HashMap.
        return (HashMap<String, Object>) invoke(flurryEventId, (Map<String, Object>) objectNew);
    }
}

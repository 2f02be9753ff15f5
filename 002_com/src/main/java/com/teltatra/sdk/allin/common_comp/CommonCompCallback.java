/*
 * Routes every answer of the commonComp module through one helper. The helper tags the answer with
 * the module name "commonComp" and the name of the function the game called, then hands code,
 * message and data to the wrapper manager. The user-location answer goes out under "getLocation",
 * not under its own method name.
 */
package com.teltatra.sdk.allin.common_comp;

import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;

import org.json.JSONObject;

/**
 * The commonComp module's answers to the game, under the name of the function asked.
 */
public class CommonCompCallback {

    private static void callback(String funcName, int code, String msg, JSONObject data) {
        BaseWrapperManager.getInstance().wrapperCallback("commonComp", funcName, code, msg, data);
    }

    public static void getUserLocationCallback(int code, String msg, JSONObject data) {
        callback("getLocation", code, msg, data);
    }

    public static void getGameNoticeCallback(int code, String msg, JSONObject data) {
        callback("getGameNotice", code, msg, data);
    }

    public static void getGameZoneCallback(int code, String msg, JSONObject data) {
        callback("getGameZone", code, msg, data);
    }

    public static void getServerListCallback(int code, String msg, JSONObject data) {
        callback("getServerList", code, msg, data);
    }
}

/*
 * Sends gateway result events to the shared Reporter, tagged with the plugin id "gateway" and a
 * fixed plugin version. Each typed method builds a new map with the same three keys: result holds
 * the code as text, errorMsg holds the message, and dataSource holds where the data came from. The
 * methods differ only in the event name they send.
 */
package com.teltatra.sdk.allin.plugin.gateway;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 网关服务请求上报类
 *
 */
public class GatewayReport {

    private static final String PLUGIN_ID = "gateway";
    /**
     * This literal goes out with every event, so it has to be edited by hand whenever the plugin
     * version changes.
     */
    private static final String PLUGIN_VERSION = "3.7.0";

    /**
     * Public so that other events can be sent under the same plugin id and version without adding
     * a typed method.
     */
    public static void report(String eventName, Map<String, Object> params) {
        Reporter.report(PLUGIN_ID, PLUGIN_VERSION, eventName, params);
    }

    /**
     * 获取游戏分区上报
     *
     * @param resultCode 请求结果
     * @param resultMsg  请求结果描述
     */
    public static void reportGetGameZoneResult(int resultCode, String resultMsg, String dataSource) {
        Map<String, Object> map = new HashMap<>();
        // Concatenating with "" turns the int into text, e.g. 20024 becomes "20024", so "result"
        // is always a string.
        map.put("result", "" + resultCode);
        map.put("errorMsg", resultMsg);
        // dataSource and resultMsg are stored as given; HashMap accepts null values, so a null is
        // passed on to the Reporter unchanged.
        map.put("dataSource", dataSource);
        report("allin_sdk_gate_getgamezone_result", map);
    }

    /**
     * 获取游戏分区下服务器列表上报
     *
     * @param resultCode 请求结果
     * @param resultMsg  请求结果描述
     */
    public static void reportGetServerListResult(int resultCode, String resultMsg, String dataSource) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", "" + resultCode);
        map.put("errorMsg", resultMsg);
        map.put("dataSource", dataSource);
        report("allin_sdk_gate_getserverlist_result", map);
    }

    /**
     * 获取所有分区信息上报
     *
     * @param resultCode 请求结果
     * @param resultMsg  请求结果描述
     */
    public static void reportGetAllZoneListResult(int resultCode, String resultMsg, String dataSource) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", "" + resultCode);
        map.put("errorMsg", resultMsg);
        map.put("dataSource", dataSource);
        // The event names mix the prefixes allin_sdk_gate_ and allin_sdk_gateall_ and differ in
        // case, so copy them exactly when adding a new report.
        report("allin_sdk_gateall_getAllZoneList_result", map);
    }

    /**
     * 获取所有服列表上报
     *
     * @param resultCode 请求结果
     * @param resultMsg  请求结果描述
     */
    public static void reportGetAllServerListResult(int resultCode, String resultMsg, String dataSource) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", "" + resultCode);
        map.put("errorMsg", resultMsg);
        map.put("dataSource", dataSource);
        report("allin_sdk_gateall_getAllServerList_result", map);
    }

    /**
     * 获取双服大区信息上报
     *
     * @param resultCode 请求结果
     * @param resultMsg  请求结果描述
     */
    public static void reportGetEntireZoneListResult(int resultCode, String resultMsg, String dataSource) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", "" + resultCode);
        map.put("errorMsg", resultMsg);
        map.put("dataSource", dataSource);
        report("allin_sdk_gateall_getEntireZoneList_result", map);
    }
}

/*
 * Declares the gateway contract for zone, server, role and account lookups, split into a
 * caller-facing Presenter and a request-level Model. Presenter methods report results through the
 * listener types. Model methods take explicit host, token and game tag strings and answer through
 * the callback interfaces with either a JSONObject or an error code and message. For much of the
 * same data, Model pairs a network lookup with CDN and cache variants.
 */
package com.teltatra.sdk.allin.plugin.gateway.contracts;

import com.teltatra.sdk.allin.plugin.gateway.listener.GatewayResultListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.GetRoleListListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.ServerListListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.ZoneListener;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class GatewayContract {

    /**
     * Most methods receive an AtomicInteger with the listener. Because the same instance is shared
     * with the caller, any change made to it is visible on both sides. Only queryGameAccountInfo
     * takes none.
     */
    public interface Presenter {
        /*管理游戏本阶段相关区服*/
        void getGameZone(AtomicInteger atomicInteger, ZoneListener listener);

        /*管理全平台相关区服*/
        void getAllZoneList(AtomicInteger atomicInteger, GatewayResultListener listener);

        /*查询游戏空区*/
        void getEntireZoneList(AtomicInteger atomicInteger, GatewayResultListener listener);

        /*管理登录玩家的所有区服*/
        void getServerList(AtomicInteger atomicInteger, long zoneId, ServerListListener listener);

        /*管理登录玩家的角色列表*/
        void getRoleList(AtomicInteger atomicInteger, GetRoleListListener listener);

        /*管理某个区服下的所有服列表*/
        void getAllServerList(AtomicInteger atomicInteger, long zoneId, GatewayResultListener listener);

        /*
         * 查询玩法服区服
         * */
        void queryGameServerInfo(AtomicInteger atomicInteger, GatewayResultListener listener);

        /*
         * 账号查询
         * */
        void queryGameAccountInfo(GatewayResultListener listener);
    }

    /*
     * 区服相关网络请求json解析回调
     * */
    public interface ApiResponseCallback {
        /**
         * Delivers the response as a JSONObject; a failed request is reported through onFailure
         * instead.
         */
        void onSuccess(JSONObject response);

        void onFailure(int code, String message);
    }

    /*
     * 区服相关网络请求json解析回调
     * */
    public interface ApiResponseCDNCallback {
        /**
         * Has the same method shapes as ApiResponseCallback but is a distinct type, and only the
         * ByCdn methods of Model accept it.
         */
        void onSuccess(JSONObject response);

        void onFailure(int code, String message);
    }

    /**
     * Network variants need a host and user token. ByCdn variants take a path and a token key and
     * value pair instead. ByCache variants take only a callback plus, for server lists, the last
     * zone id.
     */
    public interface Model {
        /*管理游戏本阶段相关区服*/
        void getGameZoneInfo(String host, String user_token, String game_tag, ApiResponseCallback callback);

        /*管理游戏本阶段相关区服 CDN专用*/
        void getGameZoneInfoByCdn(String host, String path, String game_tag, String token_key, String token_value, ApiResponseCDNCallback callback);

        /*管理全平台相关区服*/
        void getAllZoneList(String host, String user_token, ApiResponseCallback callback);

        /*再次查询可用区服*/
        void getEntireZoneList(String host, String user_token, ApiResponseCallback callback);

        /*管理登录玩家的所有区服*/
        void getGameServerList(String host, String user_token, String game_tag, AtomicInteger atomicInteger, int listSize, ApiResponseCallback callback);

        /*管理登录玩家的所有区服 CDN专用*/
        void getGameServerListByCdn(String host, String path, long lastZoneId, String game_tag, String token_key, String token_value, ApiResponseCDNCallback callback);

        /*管理登录玩家的角色列表*/
        void getRoleList(String host, String user_token, String game_tag, String zoneSid, ApiResponseCallback callback);

        /*管理某个区服下的所有服列表*/
        void getAllServerList(String host, String user_token, long lastZoneId, ApiResponseCallback callback);

        /*
         * 查询玩法服区服
         * */
        void queryGameServerInfo(String user_token, AtomicInteger atomicInteger, int listSize, ApiResponseCallback callback);

        /*
         * 账号查询
         * */
        void queryGameAccountInfo(String user_token, ApiResponseCallback callback);

        /*游戏固有区服*/
        void getGameZoneInfoByCache(ApiResponseCallback callback);

        /*全平台区服*/
        void getAllZoneListByCache(ApiResponseCallback callback);

        /*游戏空区查询*/
        void getEntireZoneListByCache(ApiResponseCallback callback);

        /*管理登录玩家的所有区服*/
        void getGameServerListByCache(long lastZoneId, ApiResponseCallback callback);

        /*全平台用户某区所有服列表*/
        void getAllServerListByCache(long lastZoneId, ApiResponseCallback callback);
    }


}

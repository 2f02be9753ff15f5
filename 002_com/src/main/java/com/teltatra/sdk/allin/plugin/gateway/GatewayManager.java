/*
 * Public entry point of the gateway plugin: a lazily created singleton that forwards each zone,
 * server, role and account query to one GatewayPresenter. init hands the config and
 * dynamic-parameter listener to the presenter and also keeps the listener here. Every query except
 * queryGameAccountInfo gives the presenter a new AtomicInteger retry counter starting at 0.
 * Results reach the caller through the listener passed to each call; only getGameZone wraps it, so
 * that a successful zone lookup also pushes the new zone id through the dynamic-parameter
 * listener.
 */
package com.teltatra.sdk.allin.plugin.gateway;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.plugin.gateway.listener.GatewayResultListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.GetRoleListListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.IDynamicParameterListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.ServerListListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.ZoneListener;
import com.teltatra.sdk.allin.plugin.gateway.presenters.GatewayPresenter;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 提供外部获取游戏分区和API
 *
 */
public class GatewayManager {

    private static final String TAG = "Gateway";
    /**
     * Created once in the constructor and never replaced, so every call shares the same presenter
     * and whatever state it keeps.
     */
    private GatewayPresenter mGatewayPresenter;
    /**
     * Stays null until init runs, so getGameZone checks it before pushing a zone id.
     */
    private IDynamicParameterListener mParameterListener;

    public static GatewayManager getIns(){
        return GatewayManagerHolder.INS;
    }
    private static class GatewayManagerHolder {
        private static final GatewayManager INS = new GatewayManager();
    }

    private GatewayManager(){
        mGatewayPresenter = new GatewayPresenter();
    }

    /**
     * Call this before the queries so the presenter has the config; calling init again replaces
     * the listener held here as well as the one given to the presenter.
     */
    public void init(Context context, GatewayConfig config, IDynamicParameterListener parameterListener) {
        Flog.i(TAG, "init");
        mParameterListener = parameterListener;
        mGatewayPresenter.init(config, parameterListener);
    }


    /**
     * 获取游戏分区，成功后，会更新动态参数中的zoneId
     */
    public void getGameZone(ZoneListener listener) {
        Flog.i(TAG, "getGameZone");

        // A new counter per call keeps the retries of one request from counting against another
        // that is running at the same time.
        final AtomicInteger RETRY_TIME = new AtomicInteger(0);
        mGatewayPresenter.getGameZone(RETRY_TIME, new ZoneListener() {
            @Override
            public void onSuccess(JSONObject data) {
                // The caller's listener is told first, and the zone id is pushed afterwards, so
                // the caller sees the data before the dynamic parameter changes.
                if (listener != null) {
                    listener.onSuccess(data);
                }

                // optLong returns 0 when "zoneId" is missing or not numeric, and that 0 is then
                // pushed as the zone id.
                long zoneId = data.optLong("zoneId");

                if (mParameterListener != null) {
                    mParameterListener.invoke("updateGameZoneId", zoneId);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // On failure the error is only forwarded, so the stored zone id keeps its previous
                // value.
                if (listener != null) {
                    listener.onFail(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 根据获取到的游戏分区，获取游戏分区下对应的服务器
     */
    public void getServerList(long zoneId, ServerListListener listener) {
        Flog.i(TAG, "getServerList");
        final AtomicInteger RETRY_TIME = new AtomicInteger(0);
        mGatewayPresenter.getServerList(RETRY_TIME, zoneId, listener);
    }

    /**
     * 获取全量分区信息
     */
    public void getAllZoneList(GatewayResultListener listener) {
        Flog.i(TAG, "getAllZoneList");
        final AtomicInteger RETRY_TIME = new AtomicInteger(0);
        mGatewayPresenter.getAllZoneList(RETRY_TIME, listener);
    }

    /**
     * 获取全量区服信息
     */
    public void getAllServerList(long zoneId, GatewayResultListener listener) {
        Flog.i(TAG, "getAllServerList");
        final AtomicInteger RETRY_TIME = new AtomicInteger(0);
        mGatewayPresenter.getAllServerList(RETRY_TIME, zoneId, listener);
    }

    /**
     * 获取双服大区信息
     */
    public void getEntireZoneList(GatewayResultListener listener) {
        Flog.i(TAG, "getEntireZoneList");
        final AtomicInteger RETRY_TIME = new AtomicInteger(0);
        mGatewayPresenter.getEntireZoneList(RETRY_TIME, listener);
    }

    /**
     * 获取游戏角色列表
     *
     * @param listener 获取游戏角色列表的回调函数
     */
    public void getRoleList(Map<String, Object> params, final GetRoleListListener listener) {
        Flog.i(TAG, "getHistoryServerAndRoleList");
        // 重试次数
        final AtomicInteger RETRY_TIME = new AtomicInteger(0);
        // The presenter receives only the retry counter and the listener.
        mGatewayPresenter.getRoleList(RETRY_TIME, listener);
    }

    /**
     * 查询游戏服务器状态信息
     */
    public void queryGameServerInfo(GatewayResultListener listener) {
        Flog.i(TAG, "queryGameServerInfo");
        // 重试次数
        final AtomicInteger RETRY_TIME = new AtomicInteger(0);
        mGatewayPresenter.queryGameServerInfo(RETRY_TIME, listener);
    }

    /**
     * 查询游戏账号信息
     */
    public void queryGameAccountInfo(GatewayResultListener listener) {
        Flog.i(TAG, "queryGameAccountInfo");
        // Unlike the other queries, no retry counter is passed here.
        mGatewayPresenter.queryGameAccountInfo(listener);
    }
}

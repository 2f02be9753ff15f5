/*
 * Talks to the platform server for channel login checks and order creation, and holds the current
 * login result that both rely on. login and createOrder start from the same base parameters and
 * post to a host looked up by name plus a fixed path. Either one treats a reply whose "result" is
 * not 1 as a failure. A successful login replaces the current result through setLoginResult, which
 * also saves the raw JSON. createOrder takes the account id and token from n(), which can reload
 * that saved JSON after a restart, and logout clears both copies.
 */
package com.dh.platform.plugin;

import android.app.Activity;
import android.os.Bundle;

import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.callback.LoginCallback;
import com.dh.platform.callback.PayCallback;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.entities.DHPlatformOrderResult;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.listener.LoginResultListener;
import com.dh.platform.listener.OrderResultListener;
import com.dh.server.DHUrl;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 平台配置与服务端接口：登录校验、下单，并保存当前登录结果（内存和 SP "loginResult"）
 */
public class PlatformSdkConfig {
    /**
     * Paths appended to the host from DHUrl.queryUrl: the login paths go to "loginHost", the order
     * path to "payHost".
     */
    public static final String PATH_VERIFY_LOGIN = "/Native/AjaxVerifyLogin.ashx";
    public static final String PATH_CHECK_LOGIN = "/Native/AjaxCheckLogin.ashx";
    public static final String PATH_CREATE_ORDER = "/Native/AjaxCreateOrder.ashx";

    private final Gson gson = new Gson();
    /**
     * Never null: every assignment below either falls back to a new empty result or keeps the old
     * one.
     */
    private DHPlatformLoginResult loginResult = new DHPlatformLoginResult();

    public boolean isLogin() {
        return loginResult.isLogin();
    }

    public DHPlatformLoginResult getLoginResult() {
        return loginResult;
    }

    /**
     * The login result given as JSON becomes the current one and is saved.
     */
    public void setLoginResult(String json) {
        // Gson returns null for empty text, which falls back to a fresh result. Malformed text
        // throws here, before anything is assigned or saved.
        DHPlatformLoginResult result = gson.fromJson(json, DHPlatformLoginResult.class);
        loginResult = result == null ? new DHPlatformLoginResult() : result;
        // The raw text is saved, not the parsed object, so n() can parse it again later.
        DHSPUtils.getInstance(DHFramework.getInstance().getContext()).setString("loginResult", json);
    }

    /**
     * The current login result; after a restart the saved one.
     */
    public DHPlatformLoginResult n() {
        // Storage is read only while the in-memory result is not logged in, so a live login is
        // never overwritten. An empty or unparsable saved value keeps the current one.
        if (!loginResult.isLogin()) {
            String saved = DHSPUtils.getInstance(DHFramework.getInstance().getContext()).getString("loginResult", "");
            if (!DHTextUtils.isEmpty(saved)) {
                try {
                    DHPlatformLoginResult result = gson.fromJson(saved, DHPlatformLoginResult.class);
                    if (result != null) {
                        loginResult = result;
                    }
                } catch (Exception e) {
                    Log.e("PlatformSdkConfig", "saved login: " + e);
                }
            }
        }
        return loginResult;
    }

    public void logout() {
        // Clears the object in place, so holders of the getLoginResult reference see it cleared.
        // The empty saved string stops n() from reloading the old login.
        loginResult.clear();
        DHSPUtils.getInstance(DHFramework.getInstance().getContext()).setString("loginResult", "");
    }

    /**
     * Channel login check by uid/session (mi).
     */
    public void checkLogin(Activity activity, JsonObject data, final LoginResultListener listener) {
        login(activity, PATH_CHECK_LOGIN, data, new LoginCallback() {
            @Override
            public void onResult(DHPlatformLoginResult result) {
                listener.onResult(result);
            }

            @Override
            public void onFailed(int errorNo, String errorMsg) {
                listener.onFailed(errorNo, errorMsg);
            }
        });
    }

    /**
     * Channel login verification by session id (uc).
     */
    public void verifyLogin(Activity activity, JsonObject data, LoginCallback callback) {
        login(activity, PATH_VERIFY_LOGIN, data, callback);
    }

    private void login(final Activity activity, String path, JsonObject data, final LoginCallback callback) {
        // The channel configuration supplies the app and channel ids for the base parameters, and
        // the channel id stored after success.
        final Bundle conf = DHFramework.getInstance().getConf(activity).DATA;
        ConcurrentHashMap<String, String> params = baseParams(activity, conf);
        // The channel's own login payload travels as one JSON string under "data".
        params.put("data", data.toString());
        String url = DHUrl.queryUrl(activity, "loginHost", null) + path;
        DHHttpUtils.post(activity, url, params, new DHHttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                JSONObject json = parse(s);
                // An unparsable body reports -1 with "bad response". A parsed body whose result is
                // not 1 reports its errorNo (1 if absent) and desc. For example
                // {"result":0,"errorNo":5,"desc":"expired"} gives onFailed(5, "expired").
                if (json == null || json.optInt("result") != 1) {
                    callback.onFailed(json == null ? -1 : json.optInt("errorNo", 1), json == null ? "bad response" : json.optString("desc", "login failed"));
                    return;
                }
                // errorNo is dropped before the reply becomes the saved login result, and every
                // other field is kept as sent.
                json.remove("errorNo");
                setLoginResult(json.toString());
                // Records which channel this login came through, 0 when the configuration has
                // none.
                DHSPUtils.getInstance(activity).setInt("channelID", conf.getInt("dh_channelId", 0));
                // Passes the object just set by setLoginResult rather than a fresh parse.
                callback.onResult(loginResult);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Transport failures pass the HTTP layer's error number and message straight
                // through.
                callback.onFailed(errorNo, strMsg);
            }
        });
    }

    public void createOrder(Activity activity, DHPlatformPayInfo payInfo, final OrderResultListener listener) {
        // Adapts the listener to a PayCallback and forwards both outcomes unchanged.
        createOrder(activity, payInfo, new PayCallback() {
            @Override
            public void onResult(DHPlatformOrderResult orderResult) {
                listener.onResult(orderResult);
            }

            @Override
            public void onFailed(int errorNo, String errorMsg) {
                listener.onFailed(errorNo, errorMsg);
            }
        });
    }

    public void createOrder(Activity activity, DHPlatformPayInfo payInfo, final PayCallback callback) {
        Bundle conf = DHFramework.getInstance().getConf(activity).DATA;
        ConcurrentHashMap<String, String> params = baseParams(activity, conf);
        put(params, "uid", payInfo.getUid());
        put(params, "uname", payInfo.getUname());
        put(params, "proId", payInfo.getProId());
        put(params, "proName", payInfo.getProName());
        put(params, "proNum", payInfo.getProNum());
        put(params, "price", payInfo.getPrice());
        put(params, "roleId", payInfo.getRoleId());
        put(params, "areaId", payInfo.getAreaId());
        put(params, "rate", payInfo.getRate());
        put(params, "currency", payInfo.getCurrency());
        put(params, "memo", payInfo.getMemo());
        put(params, "sdk_memo", payInfo.getSdk_memo());
        DHPlatformGameUserInfo role = payInfo.getGameUserInfo();
        // Role fields are sent only when the pay info carries a role. The role's id goes out as
        // "gameRoleId", apart from the pay info's own roleId.
        if (role != null) {
            put(params, "roleName", role.getRoleName());
            put(params, "gameRoleId", role.getRoleId());
        }
        // n() reloads the saved login when memory holds none, so an order placed after a restart
        // still carries the account id and token.
        DHPlatformLoginResult login = n();
        put(params, "accountid", login.accountid);
        put(params, "token", login.token);
        String url = DHUrl.queryUrl(activity, "payHost", null) + PATH_CREATE_ORDER;
        DHHttpUtils.post(activity, url, params, new DHHttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                JSONObject json = parse(s);
                // Same failure rule as login, with "create order failed" as the default message.
                if (json == null || json.optInt("result") != 1) {
                    callback.onFailed(json == null ? -1 : json.optInt("errorNo", 1), json == null ? "bad response" : json.optString("desc", "create order failed"));
                    return;
                }
                // The whole reply body is mapped onto DHPlatformOrderResult, so its keys must be
                // price, dh_order, notify_url and sig.
                callback.onResult(gson.fromJson(s, DHPlatformOrderResult.class));
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                callback.onFailed(errorNo, strMsg);
            }
        });
    }

    /**
     * Every request starts with the app id and the channel id, each 0 when the configuration lacks
     * it. The third base value is the one DHDeviceUtils.getDeviceMD5 returns.
     */
    private static ConcurrentHashMap<String, String> baseParams(Activity activity, Bundle conf) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("appid", String.valueOf(conf.getInt("dh_appId")));
        params.put("channel", String.valueOf(conf.getInt("dh_channelId")));
        params.put("mobileinfo", DHDeviceUtils.getDeviceMD5(activity));
        return params;
    }

    /**
     * ConcurrentHashMap rejects null values, so a null is sent as "".
     */
    private static void put(ConcurrentHashMap<String, String> params, String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    /**
     * Returns null instead of throwing on text that is not a JSON object, and callers report that
     * as -1 "bad response".
     */
    private static JSONObject parse(String s) {
        try {
            return new JSONObject(s);
        } catch (Exception e) {
            return null;
        }
    }
}

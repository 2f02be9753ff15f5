/*
 * Wraps GatewayManager as a component that fetches zones, servers, roles and game info. init
 * builds a GatewayConfig from the host, app id, app version, CDN host and channel. It also
 * registers a listener through which GatewayManager pulls named parameters, such as page size and
 * the user's id and token, and pushes zone-id updates into the shared game data. Each request
 * method forwards to GatewayManager and relays the result to the game, under the "commonComp"
 * module with code 1 on success. The relay goes through CommonCompCallback or
 * BaseWrapperManager.wrapperCallback. All but the two query methods first drop repeated rapid
 * calls.
 */
package com.teltatra.sdk.allin.comp.gateway;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickUtils;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.common_comp.CommonCompCallback;
import com.teltatra.sdk.allin.common_comp.CommonCompTemplate;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.option.ConfigTask;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.data.AllinSDKGameData;
import com.teltatra.sdk.allin.core.monitor.Monitorable;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.plugin.gateway.GatewayConfig;
import com.teltatra.sdk.allin.plugin.gateway.GatewayManager;
import com.teltatra.sdk.allin.plugin.gateway.listener.GatewayResultListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.GetRoleListListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.IDynamicParameterListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.ServerListListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.ZoneListener;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Monitorable
public class Gateway extends CommonCompTemplate {

    /**
     * Log tag for every Flog call here, including the static getServerListPageSize.
     */
    private static final String TAG = "GameGateway";

    public static String HOST_DEFAULT_CDN_ONLINE = "https://cdn.sdk-gateway.example/bs2/image-easydata";//远程配置优先于此默认值

    public static final String HOST_OVERSEA_DEFAULT_CDN_ONLINE = "https://cdn-oversea.sdk-gateway.example/bs2/oversea-game-cloud";//海外CDN

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static final Gateway sInstance = new Gateway();

    public static Gateway getInstance() {
        return sInstance;
    }

    @Override
    public void init() {
        super.init();
        // super.init() runs first, then the context is read from AllinBaseManager; getVersionName
        // throws a RuntimeException if the package lookup fails, which aborts init before
        // GatewayManager is set up.
        Context mContext = AllinBaseManager.getInstance().getContext();
        GatewayConfig config = new GatewayConfig();
        config.setHost(AllinHostConstant.getINS().getHost())
                .setAppId(AllinDataManager.getInstance().getAppId())
                .setAppVersion(getVersionName(mContext))
                .setCdnHost(getGatewayCdnHost())
                .setChannel(AllinDataManager.getInstance().getChannel());
        //init
        GatewayManager.getIns().init(mContext, config, new IDynamicParameterListener() {
            @Override
            public Object getParams(String type) {
                if (type.equals("getServerListPageSize")) {
                    // Boxed int from remote config, 0 when the key is absent or the config cannot
                    // be parsed.
                    return getServerListPageSize();
                }
                if (type.equals("getGameId")) {
                    return AllinDataManager.getInstance().getUserData().getSdkUserId();
                }
                if (type.equals("getGameToken")) {
                    return AllinDataManager.getInstance().getUserData().getSdkToken();
                }
                if (type.equals("getGameHost")) {
                    return AllinHostConstant.getINS().getHostGame();
                }
                return null;
            }

            @Override
            public void invoke(String type, Object... args) {
                if (type.equals("updateGameZoneId")) {
                    // The first argument is turned into text by concatenation, so an Integer 1001
                    // becomes "1001" and is stored as zoneId, then written back through
                    // updateGameData.
                    if (args.length > 0 && !TextUtils.isEmpty("" + args[0])) {
                        AllinSDKGameData gameData = AllinDataManager.getInstance().getGameData();
                        gameData.zoneId = "" + args[0];
                        AllinDataManager.getInstance().updateGameData(gameData);
                    }
                }
            }
        });
    }

    //CDN地址
    private String getGatewayCdnHost() {
        // Remote config key "cdn_gm_domain" wins when it has a non-empty value; non-String values
        // such as a number are converted with String.valueOf.
        Object value = ConfigTask.getConfigByKey("cdn_gm_domain");
        String result = null;
        if (value instanceof String) {
            result = (String) value;
        } else if (value != null) {
            result = String.valueOf(value);
        }
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        // With no usable remote value, the default is chosen by the oversea flag.
        if (AllinDataManager.getInstance().isOverseaEnv()) {
            return HOST_OVERSEA_DEFAULT_CDN_ONLINE;
        } else {
            return HOST_DEFAULT_CDN_ONLINE;
        }
    }

    /**
     * 获取大区列表
     * <p>
     * 参数                类型                是否必传		参数描述
     */
    public void getGameZone(Map<String, Object> params) {
        // A rapid repeat under the same "commonComp"/"getGameZone" key returns without any
        // callback, so the caller gets no answer for the dropped call.
        if (SingleClickUtils.isFastClick("commonComp", "getGameZone")) {
            Flog.d(TAG, "violent click getGameZone");
            return;
        }
        Flog.i(TAG, "getGameZone");
        GatewayManager.getIns().getGameZone(new ZoneListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Success always reports code 1; failure passes GatewayManager's own code and
                // message with null data.
                CommonCompCallback.getGameZoneCallback(1, "Get GameZone success", jsonObject);
            }

            @Override
            public void onFail(int code, String msg) {
                CommonCompCallback.getGameZoneCallback(code, msg, null);
            }
        });
    }

    /**
     * 获取当前大区服务器列表
     * <p>
     * 参数                类型                是否必传		参数描述
     * zoneId                int                 Y		大区ID
     */
    public void getServerList(Map<String, Object> params) {
        if (SingleClickUtils.isFastClick("commonComp", "getServerList")) {
            Flog.d(TAG, "violent click getServerList");
            return;
        }
        Flog.i(TAG, "getServerList");
        // zoneId may be any object whose string form parses as a long, e.g. Integer 3 or "3"; a
        // missing value or text such as "3.0" reports code 20026 and nothing is sent.
        Object zoneIdObj = params.get("zoneId");
        if (zoneIdObj == null) {
            CommonCompCallback.getServerListCallback(20026, "parameter zoneId is null", null);
            return;
        }
        long zoneId;
        try {
            zoneId = Long.parseLong(String.valueOf(zoneIdObj));
        } catch (Exception e) {
            CommonCompCallback.getServerListCallback(20026, "zoneId is error:" + e.getMessage(), null);
            return;
        }
        GatewayManager.getIns().getServerList(zoneId, new ServerListListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                CommonCompCallback.getServerListCallback(1, "Get serverList success", jsonObject);
            }

            @Override
            public void onFail(int code, String msg, JSONObject jsonObject) {
                // Unlike getGameZone, the failure path passes along the JSON that came with the
                // error.
                CommonCompCallback.getServerListCallback(code, msg, jsonObject);
            }
        });
    }

    @Override
    public String getName() {
        return "gateway";
    }

    @Override
    public String getVersion() {
        return "3.7.0";
    }

    /**
     * 获取角色服各大区信息
     * <p>
     * 参数                类型                是否必传		参数描述
     */
    public void getAllZoneList(Map<String, Object> params) {
        if (SingleClickUtils.isFastClick("commonComp", "getAllZoneList")) {
            Flog.d(TAG, "violent click getAllZoneList");
            return;
        }
        Flog.i(TAG, "getAllZoneList");
        GatewayManager.getIns().getAllZoneList(new GatewayResultListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                onGetAllZoneListCallback(1, "getAllZoneList success", jsonObject);
            }

            @Override
            public void onFail(int code, String msg) {
                onGetAllZoneListCallback(code, msg, null);
            }
        });
    }

    /**
     * Routes the getAllZoneList result to the wrapper under the "commonComp" module with that
     * method name.
     */
    private void onGetAllZoneListCallback(int code, String msg, JSONObject data) {
        BaseWrapperManager.getInstance().wrapperCallback("commonComp", "getAllZoneList", code, msg, data);
    }

    /**
     * 获取当前大区所有服务器列表
     * <p>
     * 参数                类型                是否必传		参数描述
     * zoneId                int                 Y		大区ID
     */
    public void getAllServerList(Map<String, Object> params) {
        if (SingleClickUtils.isFastClick("commonComp", "getAllServerList")) {
            Flog.d(TAG, "violent click getAllServerList");
            return;
        }
        Flog.i(TAG, "getAllServerList");
        // Same zoneId rules as getServerList (null or unparseable gives 20026), but errors are
        // reported through the wrapper helper.
        Object zoneIdObj = params.get("zoneId");
        if (zoneIdObj == null) {
            onGetAllServerListCallback(20026, "parameter zoneId is null", null);
            return;
        }
        long zoneId;
        try {
            zoneId = Long.parseLong(String.valueOf(zoneIdObj));
        } catch (Exception e) {
            onGetAllServerListCallback(20026, "zoneId is error:" + e.getMessage(), null);
            return;
        }
        GatewayManager.getIns().getAllServerList(zoneId, new GatewayResultListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                onGetAllServerListCallback(1, "getAllServerList success", jsonObject);
            }

            @Override
            public void onFail(int code, String msg) {
                onGetAllServerListCallback(code, msg, null);
            }
        });
    }

    /**
     * Routes the getAllServerList result to the wrapper under "commonComp".
     */
    private void onGetAllServerListCallback(int code, String msg, JSONObject data) {
        BaseWrapperManager.getInstance().wrapperCallback("commonComp", "getAllServerList", code, msg, data);
    }

    /**
     * 获取全量分区列表
     * <p>
     * 参数                类型                是否必传		参数描述
     */
    public void getEntireZoneList(Map<String, Object> params) {
        if (SingleClickUtils.isFastClick("commonComp", "getEntireZoneList")) {
            Flog.d(TAG, "violent click getEntireZoneList");
            return;
        }
        Flog.i(TAG, "getEntireZoneList");
        GatewayManager.getIns().getEntireZoneList(new GatewayResultListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                onGetEntireZoneListCallback(1, "getEntireZoneList success", jsonObject);
            }

            @Override
            public void onFail(int code, String msg) {
                onGetEntireZoneListCallback(code, msg, null);
            }
        });
    }

    /**
     * Routes the getEntireZoneList result to the wrapper under "commonComp".
     */
    private void onGetEntireZoneListCallback(int code, String msg, JSONObject data) {
        BaseWrapperManager.getInstance().wrapperCallback("commonComp", "getEntireZoneList", code, msg, data);
    }

    /**
     * Reads "game_server_page_size" from the option JSON with optInt, so an empty config, a
     * missing key or a non-numeric value gives 0, and {"game_server_page_size":20} gives 20; parse
     * errors are printed and also give 0.
     */
    public static int getServerListPageSize() {
        int result = 0;
        //从allin远程配置中读取参数
        String allinConfig = AllinDataManager.getInstance().getAllinOptionJSON();
        if (!TextUtils.isEmpty(allinConfig)) {
            try {
                JSONObject obj = new JSONObject(allinConfig);
                result = obj.optInt("game_server_page_size");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Flog.d(TAG, "pageSize:" + result);
        return result;
    }

    /**
     * 获取apk 版本号名称
     */
    private String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // String.valueOf turns a null versionName into the text "null" instead of passing null
            // to the config.
            versionName = String.valueOf(packageInfo.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package is turned into an unchecked exception, which propagates out of
            // init.
            throw new RuntimeException(e);
        }
        return versionName;

    }

    @Override
    public void attachBaseContext(Context context, String params) {

    }


    /**
     * 获取角色列表
     */
    public void getRoleList(Map<String, Object> params) {
        if (SingleClickUtils.isFastClick("commonComp", "getRoleList")) {
            Flog.d(TAG, "violent click getRoleList");
            return;
        }
        Flog.i(TAG, "getRoleList");
        // The caller's params map is passed unchanged to GatewayManager; every outcome, success or
        // failure, arrives through the single onResult.
        GatewayManager.getIns().getRoleList(params, new GetRoleListListener() {
            @Override
            public void onResult(JSONObject jsonObject) {
                // Code and message come from the response body itself: a missing "result" gives 0
                // and a missing "error_msg" gives "".
                int code = jsonObject.optInt("result");
                String msg = jsonObject.optString("error_msg");
                JSONArray roleListArray = jsonObject.optJSONArray("data");
                JSONObject data = new JSONObject();
                try {
                    // The result is reshaped to {"roleList":[...]}, with an empty array when
                    // "data" is missing or not an array.
                    data.put("roleList", roleListArray == null ? new JSONArray() : roleListArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BaseWrapperManager.getInstance().wrapperCallback("commonComp",
                        "getRoleList", code, msg, data);
            }
        });
    }

    public void queryGameServerInfo(Map<String, Object> params) {
        // No fast-click guard here, so every call is forwarded.
        Flog.i(TAG, "queryGameServerInfo");
        GatewayManager.getIns().queryGameServerInfo(new GatewayResultListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Success reports code 1 with message "success"; failure passes the gateway's code
                // and message with null data.
                BaseWrapperManager.getInstance().wrapperCallback("commonComp",
                        "queryGameServerInfo", 1, "success", jsonObject);
            }

            @Override
            public void onFail(int code, String msg) {
                BaseWrapperManager.getInstance().wrapperCallback("commonComp",
                        "queryGameServerInfo", code, msg, null);
            }
        });
    }

    public void queryGameAccountInfo(Map<String, Object> params) {
        // Same reporting pattern as queryGameServerInfo, under the "queryGameAccountInfo" method
        // name.
        Flog.i(TAG, "queryGameAccountInfo");
        GatewayManager.getIns().queryGameAccountInfo(new GatewayResultListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseWrapperManager.getInstance().wrapperCallback("commonComp",
                        "queryGameAccountInfo", 1, "success", jsonObject);
            }

            @Override
            public void onFail(int code, String msg) {
                BaseWrapperManager.getInstance().wrapperCallback("commonComp",
                        "queryGameAccountInfo", code, msg, null);
            }
        });
    }
}

/*
 * Singleton front between the game and one channel plugin, chosen by the dh_channelName config
 * value. Each game call looks up the channel again, binds the activity and callback to it, and
 * hands the call on with the callback wrapped by track. The wrapper reports successful logins and
 * payments to DHTrackAgent and clears the kept login on logout. Request codes are fixed per call:
 * init 0, login 1, pay 2, exit 3, logout 4.
 */
package com.dh.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.manager.CacheManager;
import com.dh.log.DHTrackAgent;
import com.dh.logsdk.log.Log;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.entities.ResultData;
import com.dh.platform.plugin.PlatformSdkConfig;
import com.dh.platform.utils.AppUtils;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 平台入口：把游戏的登录、支付、角色信息等调用交给配置的渠道（meta-data dh_channelName）
 */
public class DHPlatform {
    private static final DHPlatform instance = new DHPlatform();
    /**
     * Insertion-ordered and guarded by its own monitor. There is one entry per address, and a
     * repeat replaces the time but keeps its position.
     */
    private static final Map<String, Long> requestTaken = new LinkedHashMap<>();

    /**
     * One config object for the whole process; track calls its logout.
     */
    private final PlatformSdkConfig sdkCfg = new PlatformSdkConfig();
    private final Gson gson = new Gson();

    private DHPlatform() {
    }

    public static DHPlatform getInstance() {
        return instance;
    }

    public PlatformSdkConfig getSDKCfg() {
        return sdkCfg;
    }

    /**
     * Time of the last request to each address, in ms (reported by the HTTP helper).
     */
    public static void addRequestTaken(String url, long taken) {
        synchronized (requestTaken) {
            requestTaken.put(url, taken);
        }
        Log.d("request " + url + " took " + taken + "ms");
    }

    public static Long getRequestTaken(String url) {
        synchronized (requestTaken) {
            return requestTaken.get(url);
        }
    }

    public IDHPlatformUnion getUnion(Context context) {
        // The channel name is read from config on every call, so nothing here caches the channel
        // object.
        return AppUtils.getPlatformUnion(DHFramework.getInstance().getConf(context).DATA.getString("dh_channelName"));
    }

    /**
     * Returns null after reporting (requestCode, 1, "platform not found") to a non-null callback.
     * Otherwise it binds the raw callback, not the track wrapper, so the union keeps the game's
     * own callback.
     */
    private IDHPlatformUnion union(Activity activity, IDHSDKCallback callback, int requestCode) {
        IDHPlatformUnion union = getUnion(activity);
        if (union == null) {
            Log.e("no platform channel for " + DHFramework.getInstance().getConf(activity).DATA.getString("dh_channelName"));
            if (callback != null) {
                callback.onDHSDKResult(requestCode, 1, new ResultData().desc("platform not found").toString());
            }
            return null;
        }
        union.bind(activity, callback);
        return union;
    }

    /**
     * Login and logout results also update the kept login, and logins and payments are tracked.
     */
    private IDHSDKCallback track(final IDHSDKCallback callback) {
        return new IDHSDKCallback() {
            @Override
            public void onDHSDKResult(int requestCode, int resultCode, String result) {
                // Only successes are tracked; failures, and codes such as init 0 and exit 3, pass
                // straight through.
                if (resultCode == 0) {
                    if (requestCode == 1) {
                        DHTrackAgent.getInstance().login(result);
                    } else if (requestCode == 4) {
                        sdkCfg.logout();
                    } else if (requestCode == 2) {
                        // The payment text is wrapped as the desc of a code-0 ResultData before
                        // tracking, while login passes the raw result.
                        DHTrackAgent.getInstance().pay(new ResultData().code(0).desc(result).toString());
                    }
                }
                // The game's callback still receives every result unchanged, after tracking.
                if (callback != null) {
                    callback.onDHSDKResult(requestCode, resultCode, result);
                }
            }
        };
    }

    public void init(Activity activity, IDHSDKCallback callback) {
        IDHPlatformUnion union = union(activity, callback, 0);
        if (union != null) {
            // A new wrapper is made for each call; a null callback still gets tracking.
            union.init(activity, track(callback));
        }
    }

    public void login(Activity activity, IDHSDKCallback callback) {
        IDHPlatformUnion union = union(activity, callback, 1);
        if (union != null) {
            union.login(activity, track(callback));
        }
    }

    public void logout(Activity activity, IDHSDKCallback callback) {
        IDHPlatformUnion union = union(activity, callback, 4);
        if (union != null) {
            union.logout(activity, track(callback));
        }
    }

    public void exit(Activity activity, IDHSDKCallback callback) {
        IDHPlatformUnion union = union(activity, callback, 3);
        if (union != null) {
            union.exit(activity, track(callback));
        }
    }

    public void pay(Activity activity, String json, IDHSDKCallback callback) {
        DHPlatformPayInfo payInfo;
        try {
            // Null or empty json makes Gson return null, and malformed json throws. Both end in
            // the pay info error result, which requires a non-null callback.
            payInfo = gson.fromJson(json, DHPlatformPayInfo.class);
        } catch (Exception e) {
            payInfo = null;
        }
        if (payInfo == null) {
            callback.onDHSDKResult(2, 1, new ResultData().desc("pay info error").toString());
            return;
        }
        // Pay info is checked before the channel lookup, so bad input reports code 2 even when no
        // channel exists.
        IDHPlatformUnion union = union(activity, callback, 2);
        if (union != null) {
            union.pay(activity, payInfo, track(callback));
        }
    }

    public void setGameUserInfo(Activity activity, String infoType, String json) {
        DHPlatformGameUserInfo info;
        try {
            info = gson.fromJson(json, DHPlatformGameUserInfo.class);
        } catch (Exception e) {
            Log.e("game user info error: " + e);
            return;
        }
        if (info == null) {
            return;
        }
        // The raw json is cached before the channel lookup, so it is kept even when no channel is
        // configured.
        CacheManager.put("gameUserInfo", json);
        // With code -1 and a null callback, a missing channel is only logged, and bind keeps the
        // channel's earlier callback.
        IDHPlatformUnion union = union(activity, null, -1);
        if (union != null) {
            union.setGameUserInfo(activity, infoType, info);
        }
    }

    /**
     * A login that came from elsewhere (a web page) goes to the game as a login success.
     */
    public void notifyLogin(String json) {
        // Uses the framework context rather than an activity, and delivers (1, 0, json) to
        // whatever callback the channel last stored. If none is stored, the login is dropped, and
        // this call does not wrap it in track.
        IDHPlatformUnion union = getUnion(DHFramework.getInstance().getContext());
        IDHSDKCallback callback = union == null ? null : union.getDHSDKCallback();
        if (callback != null) {
            callback.onDHSDKResult(1, 0, json);
        }
    }

    public void onStart(Activity activity) {
        // Lifecycle forwards neither bind nor report a missing channel; each one does its own
        // lookup.
        IDHPlatformUnion union = getUnion(activity);
        if (union != null) {
            union.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        IDHPlatformUnion union = getUnion(activity);
        if (union != null) {
            union.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        IDHPlatformUnion union = getUnion(activity);
        if (union != null) {
            union.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        IDHPlatformUnion union = getUnion(activity);
        if (union != null) {
            union.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        IDHPlatformUnion union = getUnion(activity);
        if (union != null) {
            union.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        IDHPlatformUnion union = getUnion(activity);
        if (union != null) {
            union.onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        IDHPlatformUnion union = getUnion(activity);
        if (union != null) {
            union.onNewIntent(activity, intent);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        IDHPlatformUnion union = getUnion(activity);
        if (union != null) {
            union.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}

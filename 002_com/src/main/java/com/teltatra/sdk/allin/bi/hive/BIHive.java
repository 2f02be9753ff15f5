/*
 * Wraps HiveTracker as a tracking plugin under one eagerly created singleton. init passes the
 * context stored by attachBaseContext to HiveTracker, so it stays null if attachBaseContext has
 * not run, along with a HiveConfig built from the SDK's app, channel, package, device and version
 * data. Values that change at runtime, such as user or server id, come through a listener
 * HiveConfig can call later, and doTrack forwards each event.
 */
package com.teltatra.sdk.allin.bi.hive;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.teltatra.sdk.allin.base.allinbase.report.SessionManager;
import com.teltatra.sdk.allin.core.AllinSDKInternal;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.track.TrackingTemplate;
import com.teltatra.sdk.allin.plugin.hive.HiveTracker;
import com.teltatra.sdk.allin.plugin.hive.internal.HiveConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The configured statistics plugin ("hive"): hands the reports to HiveTracker, set up from the
 * SDK's data and its hive host.
 */
public class BIHive extends TrackingTemplate {

    private static final BIHive sInstance = new BIHive();

    public static BIHive getInstance() {
        return sInstance;
    }

    /**
     * Set only by attachBaseContext; the Application argument there is not kept.
     */
    private Context mContext;

    private BIHive() {
    }

    @Override
    public void attachBaseContext(Application app, Context context, String config) {
        mContext = context;
    }

    @Override
    public void init() {
        // The template's own init runs before the tracker is set up.
        super.init();
        AllinDataManager data = AllinDataManager.getInstance();
        // These static values are read once here; getPackageVersion()[0] supplies the version name
        // and the oversea flag comes from the data manager.
        HiveConfig config = new HiveConfig()
                .setHost(AllinHostConstant.getINS().getHostHive())
                .setAppId(data.getAppId())
                .setChannel(data.getChannel())
                .setVersionCode(AllinSystemUtils.getVersionCode())
                .setVersionName(AllinSystemUtils.getPackageVersion()[0])
                .setPackageName(AllinSystemUtils.getPackageName())
                .setOsVersion(AllinSystemUtils.getSystemVersion())
                .setDeviceBrand(Build.BRAND)
                .setDeviceModel(AllinSystemUtils.getDeviceModel())
                .setSdkVersion(AllinSDKInternal.getInstance().getPluginVersion())
                .setPublishAppMarket(data.getPublishAppMarket())
                .setOverseaEnv(data.isOverseaEnv())
                .setDynamicParamListener(new HiveConfig.IHiveDynamicParamListener() {
                    @Override
                    public Object getParam(String function) {
                        // Looked up on each call, so a login or server switch after init is
                        // reflected; an unknown function name yields "".
                        switch (function) {
                            case FUN_DEVICE_ID:
                                return AllinSystemUtils.getDeviceID();
                            case FUN_GAME_ID:
                                // FUN_GAME_ID is answered with the SDK user id.
                                return AllinDataManager.getInstance().getUserData().getSdkUserId();
                            case FUN_SERVER_ID:
                                return AllinDataManager.getInstance().getGameData().serverId;
                            case FUN_ACCEPT_LANGUAGE:
                                return AllinSystemUtils.getAcceptLanguage(true);
                            case FUN_SESSION_ID:
                                return SessionManager.getInstance().getSessionId();
                            case FUN_DEVICE_UA:
                                return AllinSystemUtils.getUserAgent();
                            default:
                                return "";
                        }
                    }
                });
        HiveTracker.getInstance().init(mContext, config);
    }

    @Override
    protected void doTrack(String event, Map<String, Object> params) {
        // A null params map becomes an empty HashMap, so HiveTracker never receives null.
        HiveTracker.getInstance().track(event, params != null ? params : new HashMap<String, Object>());
    }

    @Override
    public String getTrackingName() {
        return "bi-hive";
    }

    @Override
    public String getTrackingVersion() {
        // Returned as a constant, separate from the getPluginVersion value used in init.
        return "3.7.0";
    }
}

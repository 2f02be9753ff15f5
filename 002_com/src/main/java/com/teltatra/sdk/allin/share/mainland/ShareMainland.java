/*
 * Adapts the share module to the game by forwarding every lifecycle step to ShareManager with a
 * fresh map of all developer properties. init builds a ShareInitConfig from those properties, one
 * params object per platform, and a device id hook. It needs the context stored by
 * attachBaseContext, so attachBaseContext must come first. Share results go back to the game
 * through BaseWrapperManager.
 */
package com.teltatra.sdk.allin.share.mainland;

import android.content.Context;

import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.plugin.share.ShareManager;
import com.teltatra.sdk.allin.plugin.share.internal.AllInShareListener;
import com.teltatra.sdk.allin.plugin.share.internal.ShareInitConfig;
import com.teltatra.sdk.allin.share.ShareTemplate;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * The configured share plugin: hands the share module on to ShareManager, with the developer
 * properties (share_* app keys) as its config.
 */
public class ShareMainland extends ShareTemplate {

    private static final ShareMainland sInstance = new ShareMainland();

    public static ShareMainland getInstance() {
        return sInstance;
    }

    private Context mContext;

    private ShareMainland() {
    }

    /**
     * Builds a new map on every call, so each step sees the properties as they are at that moment;
     * every value is a string.
     */
    private static Map<String, Object> developerConfig() {
        Map<String, Object> config = new HashMap<>();
        Properties properties = AllinDataManager.getInstance().getAllinProperties();
        for (String key : properties.stringPropertyNames()) {
            config.put(key, properties.getProperty(key));
        }
        return config;
    }

    @Override
    public void attachBaseContext(Context base, String config) {
        mContext = base;
        ShareManager.getInstance().attachBaseContext(base, developerConfig());
    }

    @Override
    public void onAppCreate(Context context) {
        ShareManager.getInstance().onAppCreate(context, developerConfig());
    }

    /**
     * One platform's params: the developer property under the key its share plugin reads.
     */
    private static JSONObject platformParams(String key, String property) {
        Map<String, Object> params = new HashMap<>();
        // A missing property yields an empty string, not null: platformParams("qq_app_id",
        // "share_qq_app_id") with share_qq_app_id set to 123 gives {"qq_app_id":"123"}.
        params.put(key, AllinDataManager.getInstance().getAllinProperties().getProperty(property, ""));
        return new JSONObject(params);
    }

    @Override
    public void init() {
        super.init();
        ShareInitConfig initConfig = new ShareInitConfig()
                .setCombineParams(new JSONObject(developerConfig()))
                .setQQParams(platformParams("qq_app_id", "share_qq_app_id"))
                .setWeiboParams(platformParams("weibo_app_key", "share_sina_app_key"))
                .setWeixinParams(platformParams("weixin_app_key", "share_wx_app_key"))
                .setDynamicParamsListener(new ShareInitConfig.IDynamicParamsListener() {
                    @Override
                    public Object getParams(String func) {
                        // Only the device id request is answered; any other func gets null.
                        return ShareInitConfig.IDynamicParamsListener.FUNC_GET_DEVICE_ID.equals(func)
                                ? AllinSystemUtils.getDeviceID() : null;
                    }
                });
        // mContext is still null here if attachBaseContext has not run.
        ShareManager.getInstance().init(mContext, initConfig);
    }

    /**
     * The result reaches the game as share/share.
     */
    @Override
    public void share(Map<String, Object> params) {
        ShareManager.getInstance().share(params, new AllInShareListener() {
            @Override
            public void onResult(int code, String message) {
                // The code and message come straight from ShareManager, and no data is attached.
                BaseWrapperManager.getInstance().wrapperCallback("share", "share", code, message, null);
            }
        });
    }

    public boolean isSupportSharePlatform(Map<String, Object> params) {
        return ShareManager.getInstance().isSupportSharePlatform(params);
    }

    @Override
    public String getPluginName() {
        // The name and version are ShareManager's, not fixed strings of this class.
        return ShareManager.getInstance().getPluginName();
    }

    @Override
    public String getPluginVersion() {
        return ShareManager.getInstance().getPluginVersion();
    }
}

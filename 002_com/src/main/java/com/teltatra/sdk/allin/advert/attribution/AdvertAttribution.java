/*
 * Eager singleton that fits the attribution plugin into the tracking template. attachBaseContext
 * stores the context, init() builds an AttributionConfig and starts AttributionManager with it,
 * and doTrack forwards every event. attachBaseContext therefore has to run before init(), or the
 * manager gets a null context.
 */
package com.teltatra.sdk.allin.advert.attribution;

import android.app.Application;
import android.content.Context;

import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.track.TrackingTemplate;
import com.teltatra.sdk.allin.plugin.attribution.AttributionConfig;
import com.teltatra.sdk.allin.plugin.attribution.AttributionManager;

import java.util.Map;

/**
 * The configured advert plugin ("attribution"): starts AttributionManager's activation request
 * against the SDK's hosts and hands it the advert reports.
 */
public class AdvertAttribution extends TrackingTemplate {

    private static final AdvertAttribution sInstance = new AdvertAttribution();

    public static AdvertAttribution getInstance() {
        return sInstance;
    }

    private Context mContext;

    private AdvertAttribution() {
    }

    @Override
    public void attachBaseContext(Application app, Context context, String config) {
        // Only the context is kept; the app and config arguments are ignored.
        mContext = context;
    }

    @Override
    public void init() {
        super.init();
        // The host and IPv6 host come from the host constants by key, and the app and test ids
        // from the data manager, all read once at init time.
        AttributionConfig config = new AttributionConfig()
                .setHost(AllinHostConstant.getINS().getHost())
                .setIpv6Host(AllinHostConstant.getINS().getHostByKey("api_host_ipv6"))
                .setAppId(AllinDataManager.getInstance().getAppId())
                .setTestId(AllinDataManager.getInstance().getTestId());
        config.setDynamicParamListener(new AttributionConfig.IAttributionDynamicParamListener() {
            @Override
            public Object getParam(String funKey) {
                // Only the user agent key is answered, read fresh on each call; any other key gets
                // null.
                return FUN_USER_AGENT.equals(funKey) ? AllinSystemUtils.getUserAgent() : null;
            }
        });
        AttributionManager.getInstance().init(mContext, config);
    }

    @Override
    protected void doTrack(String event, Map<String, Object> params) {
        // Events and params are handed to AttributionManager unchanged.
        AttributionManager.getInstance().track(event, params);
    }

    @Override
    public String getTrackingName() {
        return "advert-attribution";
    }

    @Override
    public String getTrackingVersion() {
        return "3.7.0";
    }
}

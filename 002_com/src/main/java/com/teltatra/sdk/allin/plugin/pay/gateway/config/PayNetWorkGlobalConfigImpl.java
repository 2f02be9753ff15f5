/*
 * Implements the gateway network's global config. Only four values are real: the application
 * context, the app id and device id from KwaiPayManager's pay config, and kpn from
 * GateWayPayManager's pay-data JSON. Every other string getter returns "", and the location model
 * is null. The backed values are read from their singletons on each call, not cached.
 */
package com.teltatra.sdk.allin.plugin.pay.gateway.config;

import android.content.Context;

import com.teltatra.sdk.allin.plugin.pay.KwaiPayManager;
import com.teltatra.sdk.allin.plugin.pay.gateway.GateWayPayManager;
import com.velbeno.gateway.pay.api.NetWorkGlobalConfig;
import com.velbeno.retrofit.model.LocationConfigModel;

public class PayNetWorkGlobalConfigImpl implements NetWorkGlobalConfig {

    private final Context mContext;

    public PayNetWorkGlobalConfigImpl(Context context) {
        // Keeping the application context rather than the one passed in means an Activity given to
        // the constructor is not retained. The argument must be non-null.
        mContext = context.getApplicationContext();
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public String getAcceptLanguage() {
        return "";
    }

    @Override
    public String getAndroidPlatform() {
        return "";
    }

    @Override
    public String getApp() {
       return KwaiPayManager.getInstance().getKwaiPayConfig().getAppId();
    }

    @Override
    public String getAppGlobalId() {
        return "";
    }

    @Override
    public String getAppVersion() {
        return "";
    }

    @Override
    public String getChannel() {
        // Returns "" here, while PayInitCommonParams.getChannel returns the configured channel.
        // The two configs can therefore report different channels.
        return "";
    }

    @Override
    public String getClientKey() {
        return "";
    }

    @Override
    public String getCountryIso() {
        return "";
    }

    @Override
    public String getDeviceID() {
        return KwaiPayManager.getInstance().getKwaiPayConfig().getDeviceId();
    }

    @Override
    public String getLatitude() {
        return "";
    }

    @Override
    public String getKpn() {
        // A missing "kpn" key falls back to "gamecloud". PayInitCommonParams.getProductName falls
        // back to "" instead, so for the same pay data the two can disagree.
        return GateWayPayManager.getInstance().getPayDataJSON().optString("kpn", "gamecloud");
    }

    @Override
    public String getLocationTime() {
        return "";
    }

    @Override
    public String getLongitude() {
        return "";
    }

    @Override
    public String getManufacturer() {
        return "";
    }

    @Override
    public String getOriginChannel() {
        return "";
    }

    @Override
    public String getPatchVersion() {
        return "";
    }

    @Override
    public LocationConfigModel getPrivacyLocationModel() {
        return null;
    }

    @Override
    public String getRelease() {
        return "";
    }

    @Override
    public String getUserAgent() {
        return "";
    }

    @Override
    public String getUserApiServiceToken() {
        return "";
    }

    @Override
    public String getUserH5ServiceToken() {
        return "";
    }

    @Override
    public String getUserID() {
        return "";
    }

    @Override
    public String getUserToken() {
        return "";
    }

    @Override
    public String getUserTokenClientSalt() {
        return "";
    }

    @Override
    public String getVersion() {
        return "";
    }
}

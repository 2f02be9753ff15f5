/*
 * Supplies the azeroth middleware's common init parameters. Product name, user id, passport sid,
 * service token and security are read from GateWayPayManager's pay-data JSON, and any missing key
 * gives "". Device id, OAID, global id and channel come from KwaiPayManager's pay config. The
 * remaining getters return fixed values. Every getter looks up its singleton on each call, so
 * later changes to the pay data or config show up without rebuilding this object.
 */
package com.teltatra.sdk.allin.plugin.pay.gateway.config;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kwai.middleware.azeroth.configs.DefaultInitCommonParams;
import com.teltatra.sdk.allin.plugin.pay.KwaiPayManager;
import com.teltatra.sdk.allin.plugin.pay.gateway.GateWayPayManager;

import org.json.JSONObject;

public class PayInitCommonParams extends DefaultInitCommonParams {

    private Context mContext;

    public PayInitCommonParams(Context context) {
        super();
        mContext = context;
    }

    @Override
    public Application getContext() {
        // The cast relies on the application context being the Application instance. The stored
        // context must be non-null when this is called.
        return (Application) mContext.getApplicationContext();
    }

    @Override
    public String getProductName() {
        JSONObject jsonObject = GateWayPayManager.getInstance().getPayDataJSON();
        return jsonObject.optString("kpn", "");
    }

    @Override
    public boolean isLogined() {
        // Reports logged in unconditionally, even when the userId key is absent and getUserId
        // returns "".
        return true;
    }

    @Override
    public String getUserId() {
        JSONObject jsonObject = GateWayPayManager.getInstance().getPayDataJSON();
        return jsonObject.optString("userId", "");
    }

    @Override
    public String getPassportServiceID() {
        JSONObject jsonObject = GateWayPayManager.getInstance().getPayDataJSON();
        return jsonObject.optString("sid", "");
    }

    @Override
    public String getPassportServiceToken() {
        JSONObject jsonObject = GateWayPayManager.getInstance().getPayDataJSON();
        return jsonObject.optString("tokenValue", "");
    }

    @Override
    public String getPassportServiceSecurity() {
        JSONObject jsonObject = GateWayPayManager.getInstance().getPayDataJSON();
        return jsonObject.optString("ssecurity", "");
    }

    @Override
    public String getPassportPassToken() {
        // Only the service token comes from pay data. The pass token is always empty.
        return "";
    }

    @Override
    public Intent createIntentWithAnyUri(Context context, Uri uri, boolean isOuterUri, boolean isOuterUriAppId) {

        return null;
    }


    @Override
    public boolean isAgreePrivacy() {
        return false;
    }

    @Override
    public boolean isLowPhone() {
        return false;
    }

    @Override
    public String getDeviceId() {
       return KwaiPayManager.getInstance().getKwaiPayConfig().getDeviceId();
    }

    @Override
    public String getOaid() {
       return KwaiPayManager.getInstance().getKwaiPayConfig().getOaid();
    }


    @Override
    public String getGlobalId() {
       return KwaiPayManager.getInstance().getKwaiPayConfig().getGlobalId();
    }

    @Override
    public String getChannel() {
       return KwaiPayManager.getInstance().getKwaiPayConfig().getChannel();
    }
}

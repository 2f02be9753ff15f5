/*
 * Obtains the OAID through OpenIDSDK and reports it to an IOaidGetter. doHandle initialises the
 * SDK with the stored context, asks whether it is supported, then fetches the OAID. supported()
 * answers false regardless.
 */
package com.teltatra.sdk.allin.uniqueid.oaid.providers.oppo;

import android.app.Application;
import android.content.Context;

import com.kwai.opensdk.secdfp.bean.OpenIDInfo;
import com.kwai.opensdk.oaid.sdk.OpenIDSDK;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.uniqueid.oaid.inlet.IOaidGetter;
import com.teltatra.sdk.allin.uniqueid.oaid.inlet.IOaidHandle;

public class OppoImpl implements IOaidHandle {

    private static final String TAG = "OppoImpl";
    private final Context context;
    public static final String CLASS_NAME = "com.heytap.openid.IdentifyService";
    public static final String CLASS_NAME1 = "com.oplus.stdid.IdentifyService";

    public OppoImpl(Context context) {
        // An Application context is kept as it is; any other context is replaced by its
        // application context.
        if (context instanceof Application) {
            this.context = context;
        } else {
            this.context = context.getApplicationContext();
        }
    }

    @Override
    public void doHandle(final IOaidGetter getter) {
        if (context == null || getter == null) {
            return;
        }

        try {
            // init runs first, then isSupported, then getIds, in that order.
            OpenIDSDK.init(context);
            boolean isSupport = OpenIDSDK.isSupported();
            if (!isSupport) {
                getter.onOaidGetFailed("not support");
                return;
            }
            getter.onOaidGetSuccess(OpenIDSDK.getIds(context, OpenIDInfo.Type_OAID).getOAID());
        } catch (Throwable e) {
            Flog.e(TAG, "doHandle error: ", e);
            // Any throwable is logged with its stack, and the getter gets a fixed message rather
            // than the error text.
            getter.onOaidGetFailed("oaid get faild!");
        }
    }

    @Override
    public boolean supported() {
        return false;
    }
}

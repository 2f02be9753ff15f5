/*
 * Gets the advertising ID from global system settings when the device publishes it there. When the
 * setting is absent or unusable, it falls back to an advertising-ID client library. The ID or a
 * failure reason is reported through the IOaidGetter callback, and doHandle itself returns
 * nothing.
 */
package com.teltatra.sdk.allin.uniqueid.oaid.providers.honor;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.valtetix.ads.identifier.AdvertisingIdClient;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.uniqueid.oaid.inlet.IOaidGetter;
import com.teltatra.sdk.allin.uniqueid.oaid.inlet.IOaidHandle;

public class HonorImpl implements IOaidHandle {

    private final Context context;
    private final String KEY_OAID = "oaid";
    private final String KEY_LIMIT_STATE = "oaid_limit_state";

    public HonorImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean supported() {
        // Only a null context rules this handler out; no device check is made here.
        return null != context;
    }

    @Override
    public void doHandle(final IOaidGetter getter) {
        try {
            // Because of this early return, the catch below can call getter without a null check.
            if (null == context || null == getter) {
                return;
            }

            // Settings.Global exists from API 17, so older devices go straight to the client
            // library.
            if (Build.VERSION.SDK_INT >= 17) {
                String limitState = Settings.Global.getString(context.getContentResolver(), KEY_LIMIT_STATE);
                Boolean.parseBoolean(limitState);
                String oaid = Settings.Global.getString(context.getContentResolver(), KEY_OAID);
                Flog.i("OAID", "HONOR getAdvertisingIdInfo settings=" + oaid + ", isLimitAdTrackingEnabled=" + limitState);
                // A value made only of zeros, such as 0000-0000, counts as no ID and falls through
                // to the client library.
                if (!TextUtils.isEmpty(oaid) && !isAllZero(oaid)) {
                    getter.onOaidGetSuccess(oaid);
                    return;
                }
            }

            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (null != info) {
                Flog.i("OAID", "HONOR getAdvertisingIdInfo id=" + info.id + ", isLimitAdTrackingEnabled=" + info.isLimit);
                if (!TextUtils.isEmpty(info.id)) {
                    getter.onOaidGetSuccess(info.id);
                }
                // A limited-tracking report that carries no ID is sent as a failure.
                if (TextUtils.isEmpty(info.id) && info.isLimit) {
                    getter.onOaidGetFailed("honor limited");
                }
            } else {
                getter.onOaidGetFailed("honor not support");
            }
        } catch (Throwable e) {
            // Any throwable from the settings reads, the library or the callbacks ends in a
            // failure report.
            Flog.i("OAID", "honor getAdvertisingIdInfo Exception: " + e);
            getter.onOaidGetFailed("honor not support");
        }
    }

    /**
     * Returns true for null, for empty, or for a value made only of zeros once dashes are removed.
     * For example, 00000000-0000 becomes 000000000000 and matches, while 0a00 does not.
     */
    public boolean isAllZero(String oaid) {
        if (null == oaid || oaid.isEmpty()) {
            return true;
        }
        String formatOaid = oaid.replace("-", "");
        String REGEX = "0+";
        return formatOaid.matches(REGEX);
    }
}

// Stand-in for the Xiaomi reward-video ad SDK (com.xiaomi.ad.mediation). Init succeeds.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        listener.onSuccess();
    }
}

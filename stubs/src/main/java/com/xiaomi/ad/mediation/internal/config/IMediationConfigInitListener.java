// Stand-in for the Xiaomi reward-video ad SDK (com.xiaomi.ad.mediation).
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int code);
}

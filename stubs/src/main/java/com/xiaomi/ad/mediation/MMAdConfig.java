// Stand-in for the Xiaomi reward-video ad SDK (com.xiaomi.ad.mediation).
package com.xiaomi.ad.mediation;

import android.app.Activity;

public class MMAdConfig {
    public boolean supportDeeplink;
    private Activity rewardVideoActivity;

    public void setRewardVideoActivity(Activity activity) {
        this.rewardVideoActivity = activity;
    }

    public Activity getRewardVideoActivity() {
        return rewardVideoActivity;
    }
}

// Stand-in for the Xiaomi reward-video ad SDK (com.xiaomi.ad.mediation). Ads load at once.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Application;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

/**
 * Answers load at once, fetching no ad over the network as the Xiaomi SDK does.
 */
public class MMAdRewardVideo {
    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }

    private final String posId;
    private boolean created;

    public MMAdRewardVideo(Application application, String posId) {
        this.posId = posId;
    }

    public void onCreate() {
        created = true;
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        if (created) {
            listener.onRewardVideoAdLoaded(new MMRewardVideoAd());
        } else {
            listener.onRewardVideoAdLoadError(new MMAdError(-1, "not created: " + posId));
        }
    }
}

// Stand-in for the NGA reward-video ad SDK (cn.sirius.nga).
package cn.sirius.nga.ad;

import cn.sirius.nga.config.AdPlacement;

public class NGAdBase {
    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(NGRewardVideoAd ad);

        void onRewardVideoCached(NGRewardVideoAd ad);
    }

    /**
     * Both callbacks fire at once, and the placement is ignored.
     */
    public void loadRewardVideoAd(AdPlacement placement, RewardVideoAdListener listener) {
        NGRewardVideoAd ad = new NGRewardVideoAd();
        listener.onRewardVideoAdLoad(ad);
        listener.onRewardVideoCached(ad);
    }
}

// Stand-in for the NGA reward-video ad SDK (cn.sirius.nga).
package cn.sirius.nga.ad;

import android.app.Activity;

import cn.sirius.nga.mediation.MediationRewardManager;

public class NGRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdClose();

        void onVideoError();

        void onSkippedVideo();

        void onVideoComplete();

        void onAdVideoBarClick();

        void onRewardArrived(boolean isRewardValid, int rewardType, android.os.Bundle extraInfo);
    }

    private final MediationRewardManager manager = new MediationRewardManager();
    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays the video to its end: shown, completed, rewarded, closed. */
    public void showRewardVideoAd(Activity activity) {
        // All four callbacks run one after another inside this call, and no video is shown.
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onRewardArrived(true, 0, null);
        listener.onAdClose();
    }

    public MediationRewardManager getMediationManager() {
        return manager;
    }
}

/*
 * Plays reward video ads through the Xiaomi MiMo mediation SDK, exposed as an eagerly built
 * singleton on top of IDHADAuto. init reads the app id and placement id from the framework config
 * and starts the SDK. On success it creates the reward-video loader, sets initialized and reports
 * code 0, result 0; on failure it reports result 1. onLoad requests an ad, and the load listener
 * stores it and updates readiness. onPlay attaches the interaction listener and shows the stored
 * ad. The rewarded flag pairs reward and close events: a close without a reward reports failure,
 * and repeated rewards are passed on only once.
 */
package com.dh.ad.channel.admi;

import android.app.Activity;
import android.os.Bundle;

import com.dh.ad.entities.IDHADAuto;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.AppUtils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Xiaomi reward video ad channel.
 */
public class DHAd2admi extends IDHADAuto {
    private final static String TAG2 = "DHAd2admi";
    private final static DHAd2admi INSTANCE = new DHAd2admi();

    public static DHAd2admi getInstance() {
        return INSTANCE;
    }

    public String sdkVersion() {
        // A fixed string, whatever SDK is actually linked.
        return "2.2.2";
    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        // Stored before the SDK starts, because the asynchronous listener reads both fields.
        mActivity = activity;
        mCallback = callback;
        try {
            Bundle config = DHFramework.getInstance().getConf(mActivity).DATA;
            String appName = AppUtils.getAppName(activity);
            // String.valueOf turns a missing key into the text "null" instead of throwing.
            String mAppId = String.valueOf(config.get("ad_mi_appid"));
            String mPosId = String.valueOf(config.get("ad_mi_posid"));

            Log.d(TAG2, "start init: Id = "+mAppId+", PosId = "+mPosId);
            // Debug logging follows "dh_log", and Bundle.getBoolean gives false when the key is
            // absent.
            MiMoNewSdk.init(mActivity.getApplicationContext(), mAppId, appName, new MIMOAdSdkConfig.Builder()
                            .setDebug(config.getBoolean("dh_log"))
                            .build(),
                    new IMediationConfigInitListener() {

                        @Override
                        public void onSuccess() {
                            Log.d(TAG2, "success init");
                            // The loader exists only after a successful init, so onLoad depends on
                            // this step having run.
                            rewardVideo = new MMAdRewardVideo(mActivity.getApplication(), mPosId);
                            rewardVideo.onCreate();
                            initialized = true;
                            mCallback.onDHSDKResult(0, 0, "operation ok");
                        }

                        @Override
                        public void onFailed(int paramInt) {
                            Log.d(TAG2, "failure init: " + paramInt);
                            mCallback.onDHSDKResult(0, 1, "operation fail");
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG2, e.toString());
        }
    }

    /**
     * Volatile so that writes made in SDK listener callbacks are visible to the other threads that
     * read them.
     */
    protected volatile MMAdRewardVideo rewardVideo;
    protected volatile MMRewardVideoAd rewardVideoAd;
    protected final AtomicInteger state = new AtomicInteger();
    /**
     * Set by the first reward of a playback and reset when that playback closes.
     */
    protected final AtomicBoolean rewarded = new AtomicBoolean();

    @Override
    public void onLoad() {
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.setRewardVideoActivity(mActivity);
        rewardVideo.load(adConfig, loadListener);
    }

    @Override
    public void onPlay() {
        // The listener is attached before showing so no interaction event is missed. This needs a
        // loaded ad, which isReady checks.
        rewardVideoAd.setInteractionListener(interactionListener);
        rewardVideoAd.showAd(mActivity);
    }

    private final MMAdRewardVideo.RewardVideoAdListener loadListener = new MMAdRewardVideo.RewardVideoAdListener() {
        @Override
        public void onRewardVideoAdLoaded(MMRewardVideoAd rewardVideoAd) {
            // Qualified with the outer class because the parameter shadows the field.
            DHAd2admi.this.rewardVideoAd = rewardVideoAd;
            setReady(true);
            Log.d(TAG2, "success load");
        }

        @Override
        public void onRewardVideoAdLoadError(MMAdError error) {
            setReady(false);
            Log.e(TAG2, "failure load: " + error);
        }
    };

    private final MMRewardVideoAd.RewardVideoAdInteractionListener interactionListener = new MMRewardVideoAd.RewardVideoAdInteractionListener() {
        @Override
        public void onAdShown(MMRewardVideoAd rewardVideoAd) {
            Log.d(TAG2, "onAdShown");
        }

        @Override
        public void onAdClicked(MMRewardVideoAd rewardVideoAd) {
            Log.d(TAG2, "onAdClicked");
        }

        @Override
        public void onAdError(MMRewardVideoAd rewardVideoAd, MMAdError error) {
            Log.e(TAG2, "onAdError: " + error);
        }

        @Override
        public void onAdVideoComplete(MMRewardVideoAd rewardVideoAd) {
            Log.d(TAG2, "onAdVideoComplete");
        }

        @Override
        public void onAdClosed(MMRewardVideoAd rewardVideoAd) {
            Log.d(TAG2, "onAdClosed");
            // getAndSet reads and resets in one step, so the next playback starts unrewarded.
            if (rewarded.getAndSet(false)) {
                Log.d(TAG2, "关闭广告");
            } else {
                Log.e(TAG2, "中途退出");
                notifyFailed("closed");
            }
        }

        @Override
        public void onAdReward(MMRewardVideoAd rewardVideoAd, MMAdReward reward) {
            Log.d(TAG2, "onAdReward");
            // A second reward in the same playback is only logged, so notifyReward fires at most
            // once per playback.
            if (rewarded.getAndSet(true)) {
                Log.e(TAG2, "已放奖励");
            } else {
                Log.d(TAG2, "发放奖励");
                notifyReward();
            }
        }

        @Override
        public void onAdVideoSkipped(MMRewardVideoAd rewardVideoAd) {
            Log.d(TAG2, "onAdVideoSkipped");
        }
    };

    @Override
    public int getState() {
        // first query moves 0 to 3 and starts loading
        if (state.compareAndSet(0, 3)) {
            startLoad();
        } else return state.get();

        return 0;
    }

    @Override
    public void setState(int state) {
        // Setting the state back to 0 makes the next getState start another load.
        this.state.set(state);
    }

    @Override
    public boolean isReady() {
        // Both the ready flag and a stored ad are needed, so a flag set without a loaded ad still
        // reads as not ready.
        return isReady && rewardVideoAd != null;
    }
}

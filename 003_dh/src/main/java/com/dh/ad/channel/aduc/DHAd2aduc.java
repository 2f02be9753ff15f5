/*
 * Wraps a reward-video ad from the NGA SDK behind the IDHADAuto singleton. init reads the app and
 * placement ids from the framework config, then runs NGAdSdk.init and, on success, NGAdSdk.start.
 * Only start's success creates adNative, so onLoad depends on both stages having succeeded.
 * loadListener stores rewardVideoAd and marks it ready once cached, and onPlay attaches
 * interactionListener and shows the ad. The rewarded flag links onRewardArrived and onAdClose, so
 * each playback yields one reward notification or one "closed" failure.
 */
package com.dh.ad.channel.aduc;

import android.app.Activity;
import android.os.Bundle;

import cn.sirius.nga.NGAdSdk;
import cn.sirius.nga.ad.NGAdBase;
import cn.sirius.nga.ad.NGRewardVideoAd;
import cn.sirius.nga.config.AdPlacement;
import cn.sirius.nga.config.NGAdConfig;
import cn.sirius.nga.mediation.MediationRewardManager;

import com.dh.ad.entities.IDHADAuto;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.logsdk.log.Log;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DHAd2aduc extends IDHADAuto {

    private static final String TAG = "DHAd2aduc";
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static final DHAd2aduc instance = new DHAd2aduc();

    public String sdkVersion() {
        return "3.2.0.1";
    }

    public static DHAd2aduc getInstance() {
        return instance;
    }

    /**
     * Starts at 0; getState moves it to 3 on its first call, and setState can overwrite it.
     */
    protected final AtomicInteger state = new AtomicInteger();
    protected final AtomicBoolean rewarded = new AtomicBoolean();

    protected volatile NGAdBase adNative;
    protected volatile AdPlacement placement;
    protected volatile NGRewardVideoAd rewardVideoAd;

    private DHAd2aduc() {
    }

    public void init(Activity activity, IDHSDKCallback callback) {
        mActivity = activity;
        mCallback = callback;
        try {
            Bundle conf = DHFramework.getInstance().getConf(mActivity).DATA;
            // Bundle.get returns null for a missing key, and String.valueOf then yields the text
            // "null", so a missing id is passed on instead of failing here.
            final String mAppId = String.valueOf(conf.get("ad_uc_appid"));
            final String mPosId = String.valueOf(conf.get("ad_uc_posid"));

            // The orientation is 2 when isLandScape is set and 1 otherwise; getBoolean gives false
            // for a missing key, so portrait is the default.
            placement = new AdPlacement.Builder()
                    .setCodeId(mPosId)
                    .setOrientation(conf.getBoolean("isLandScape") ? 2 : 1)
                    .build();

            Log.d(TAG, "start init: Id = " + mAppId + ", PosId = " + mPosId);
            NGAdSdk.init(mActivity, new NGAdConfig.Builder()
                            .setAppId(mAppId)
                            .setDebug(conf.getBoolean("dh_eng"))
                            .build(),
                    new NGAdSdk.Callback() {

                        public void success() {
                            Log.d(TAG, "success init");
                            // Start runs only after init succeeds; a failure at either stage
                            // reports result 1 under code 0 and leaves initialized unset.
                            NGAdSdk.start(new NGAdSdk.Callback() {

                                public void success() {
                                    Log.d(TAG, "success start");
                                    adNative = NGAdSdk.getAdManager().createAdNative(mActivity);
                                    initialized = true;
                                    mCallback.onDHSDKResult(0, 0, "operation ok");
                                }

                                public void fail(int code, String msg) {
                                    Log.d(TAG, "failure start: " + code + msg);
                                    mCallback.onDHSDKResult(0, 1, "operation fail");
                                }
                            });
                        }

                        public void fail(int code, String msg) {
                            Log.d(TAG, "failure init: " + code + msg);
                            mCallback.onDHSDKResult(0, 1, "operation fail");
                        }
                    });

        } catch (Throwable e) {
            // Exceptions while reading the config or calling init are only logged, and the
            // callback is not called.
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }

    private final NGAdBase.RewardVideoAdListener loadListener = new NGAdBase.RewardVideoAdListener() {

        public void onError(int i, String s) {
            // A load error clears readiness but keeps any ad stored earlier; isReady still checks
            // that ad's mediation manager.
            setReady(false);
            Log.e(TAG, "failure load: " + i + s);
        }

        public void onRewardVideoAdLoad(NGRewardVideoAd ngRewardVideoAd) {
            rewardVideoAd = ngRewardVideoAd;
        }

        public void onRewardVideoCached(NGRewardVideoAd ngRewardVideoAd) {
            rewardVideoAd = ngRewardVideoAd;
            setReady(true);
            Log.d(TAG, "success load");
        }
    };

    public void onLoad() {
        // Needs adNative from a successful init and start; the results arrive on loadListener.
        adNative.loadRewardVideoAd(placement, loadListener);
    }

    private final NGRewardVideoAd.RewardAdInteractionListener interactionListener = new NGRewardVideoAd.RewardAdInteractionListener() {

        public void onAdShow() {
            Log.d(TAG, "onAdShow");
        }

        public void onAdClose() {
            Log.d(TAG, "onAdClose");
            // Reads and resets the flag in one step, so the next playback starts unrewarded; a
            // close with no earlier valid reward goes to notifyFailed("closed").
            if (rewarded.getAndSet(false)) {
                Log.d(TAG, "关闭广告");
            } else {
                Log.e(TAG, "中途退出");
                notifyFailed("closed");
            }
        }

        public void onVideoError() {
            Log.d(TAG, "onVideoError");
        }

        public void onSkippedVideo() {
            Log.d(TAG, "onSkippedVideo");
        }

        public void onVideoComplete() {
            Log.d(TAG, "onVideoComplete");
        }

        public void onAdVideoBarClick() {
            Log.d(TAG, "onAdVideoBarClick");
        }

        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            Log.d(TAG, "onRewardArrived");
            if (isRewardValid) {
                // Only the first valid reward in a playback notifies. For example, two valid
                // arrivals followed by a close give one notifyReward and no failure.
                if (rewarded.getAndSet(true)) {
                    Log.e(TAG, "已放奖励");
                } else {
                    Log.d(TAG, "发放奖励");
                    notifyReward();
                }
            }
        }
    };

    public void onPlay() {
        // Uses the ad stored by the load callbacks. The listener is attached before showing so
        // that reward and close events are caught.
        rewardVideoAd.setRewardAdInteractionListener(interactionListener);
        rewardVideoAd.showRewardVideoAd(mActivity);
    }

    public int getState() {
        int s = 0;
        // The first call moves the state from 0 to 3, calls startLoad and returns 0. Later calls
        // return the stored state without loading, unless setState has put it back to 0.
        if (state.compareAndSet(0, 3)) {
            startLoad();
        } else {
            s = state.get();
        }
        return s;
    }

    public void setState(int s) {
        state.set(s);
    }

    public boolean isReady() {
        // Needs the flag set by onRewardVideoCached, a stored ad, and a mediation manager that
        // reports ready.
        return isReady && rewardVideoAd != null && rewardVideoAd.getMediationManager().isReady();
    }

    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // The volatile field is read once and cleared before destroying, so isReady sees null
        // afterwards; destroy errors are only logged.
        NGRewardVideoAd screen = rewardVideoAd;
        if (screen != null) {
            rewardVideoAd = null;
            try {
                MediationRewardManager medRwd = screen.getMediationManager();
                if (medRwd != null) {
                    medRwd.destroy();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }
        }
    }

}

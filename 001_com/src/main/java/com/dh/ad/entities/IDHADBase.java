/*
 * Adds a synchronous isReady check to the ad channel contract and overrides onDestroy with an
 * empty body.
 */
package com.dh.ad.entities;

import android.app.Activity;

import com.dh.ad.ChannelAd;

/**
 * 激励视频广告渠道的基类；也是一个广告渠道，所以既可直接配置 dh_adName，也可经 variable 渠道使用
 */
public abstract class IDHADBase extends ChannelAd {

    public abstract boolean isReady();

    @Override
    public void onDestroy(Activity activity) {
    }
}

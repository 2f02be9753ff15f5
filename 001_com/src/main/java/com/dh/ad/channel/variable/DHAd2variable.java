/*
 * Acts as one shared ad channel whose real implementation comes from configuration. init reads
 * dh_ad_variable_channel and dh_ad_variable_classname, has AdFactory build the delegate, and
 * initializes it with the same activity and callback. couldPlayAd, playAd and onDestroy then
 * forward to that delegate, so init must run first.
 */
package com.dh.ad.channel.variable;

import android.app.Activity;

import com.dh.ad.ChannelAd;
import com.dh.ad.factory.AdFactory;
import com.dh.ad.entities.IDHADBase;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.logsdk.log.Log;

public class DHAd2variable extends ChannelAd {

	private DHAd2variable() {
	}

	/**
	 * Built eagerly; the private constructor leaves getInstance as the only way to reach it.
	 */
	private static DHAd2variable instance = new DHAd2variable();

	private IDHADBase channelAd;
	private Activity mActivity;
	private IDHSDKCallback mCallback;
	private String channel = "";
	private String className = "";

	public static DHAd2variable getInstance() {
		return instance;
	}

	@Override
	public void init(Activity activity, IDHSDKCallback callback) {
		this.mActivity = activity;
		this.mCallback = callback;
		DHFramework.DHConfig conf = DHFramework.getInstance().getConf(activity);

		channel = conf.DATA.getString("dh_ad_variable_channel");
		className = conf.DATA.getString("dh_ad_variable_classname");
		Log.d("variable ad init channel:" + channel + " , className:"
				+ className);
		// Each init replaces any earlier delegate; when the factory returns null, later calls only
		// log an error and never invoke the caller's callback.
		channelAd = AdFactory.createAdBase(channel, className);
		if (channelAd != null) {
			channelAd.init(activity, callback);
		} else {
			Log.e(className + "异常");
		}
	}

	@Override
	public void couldPlayAd(Activity activity, String placement_id, int adType,
			IDHSDKCallback callback) {
		this.mActivity = activity;
		this.mCallback = callback;
		if (channelAd != null) {
			channelAd.couldPlayAd(activity, placement_id, adType, callback);
		} else {
			Log.e(className + "异常");
		}
	}

	@Override
	public void playAd(Activity activity, String placement_id, int adType,
			IDHSDKCallback callback) {
		this.mActivity = activity;
		this.mCallback = callback;
		if (channelAd != null) {
			channelAd.playAd(activity, placement_id, adType, callback);
		} else {
			Log.e(className + "异常");
		}

	}

	@Override
	public void onDestroy(Activity activity) {
		if (channelAd != null) {
			channelAd.onDestroy(activity);
		}
	}

}

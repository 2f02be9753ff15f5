/*
 * Sends analytics events to the adjust, tiktok and firebase trackers, following a JSON config read
 * once from the app's assets. The parsed config is cached in a static field and reused by every
 * lookup. Names of the form "a::b" are looked up in each channel's section and forwarded under
 * that channel's own name. Events that carry a "log" entry are also written to DHLogger. "sdk_pay"
 * skips the config and goes straight to adjust.
 */
package com.dh.analysis.channel.log;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dh.analysis.ChannelAnalysis;
import com.dh.analysis.channel.adjust.DHAnalysis2adjust;
import com.dh.analysis.channel.firebase.DHAnalysis2firebase;
import com.dh.analysis.channel.tiktok.DHAnalysis2tiktok;
import com.dh.callback.IDHSDKCallback;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DHAnalysis2log extends ChannelAnalysis {
	/**
	 * Eager singleton; every caller shares this instance and its mActivity.
	 */
	private static DHAnalysis2log instance = new DHAnalysis2log();
	private final String CONFIG_NAME = "dh_analysis_config.json";
	/**
	 * Static cache filled on the first getConfig call; if parsing fails it stays null, so each
	 * later lookup reads and parses the asset again.
	 */
	private static JSONObject config = null;
	/**
	 * Set by init and trackEvent before any config lookup, because getConfig reads the asset
	 * through this context.
	 */
	private Activity mActivity;
	private static final String VERSION = "1.34";
	private DHAnalysis2log(){}
	public static DHAnalysis2log getInstance(){
		return instance;
	}
	
	@Override
	public String sdkVersion() {
		return VERSION;
	}

	@Override
	public void init(Activity activity, IDHSDKCallback dhsdkCallback) {
		mActivity = activity;
		if (isChannelEnabled("adjust")) {
			DHAnalysis2adjust.getInstance().init(activity,null);
		}
		if (isChannelEnabled("tiktok")) {
			DHAnalysis2tiktok.getInstance().init(activity,null);
		}
		if (dhsdkCallback != null) {
			dhsdkCallback.onDHSDKResult(0,0,"operation ok");
		}
	}
	
	@Override
	public void trackEvent(Activity activity, String eventName, Map<String, Object> eventValue) {
		mActivity = activity;
		if(TextUtils.isEmpty(eventName)||eventValue==null){
			Log.w("eventName or eventValue is null");
			return;
		}
		// "sdk_pay" goes to adjust under its own name, without a config lookup; any exception from
		// the tracker is logged and dropped.
		if (eventName.equals("sdk_pay")) {
			try {
				DHAnalysis2adjust.getInstance().trackEvent(mActivity, eventName,eventValue);
				} catch (Exception e) {
					Log.d("adjust not find");
			}
		}else if(!eventName.contains("::")){
			Log.e(eventName+" 不符合规则");
			return;
		}else{
			// Each tracker forwards the event only if its own section maps this exact name.
			trackAdjust(eventName, eventValue);
			trackTiktok(eventName, eventValue);
			trackFirebase(eventName, eventValue);
			
			// The trackers above run first and so still see "log". After that, this branch removes
			// "log" and "log_level" from the caller's map, which the caller will see.
			if(eventValue.containsKey("log")){
				String log = (String) eventValue.get("log");
				
				eventValue.remove("log");
				
				// Values are turned into strings and nulls are kept; log_level is read only after
				// this copy, so it also ends up in data.
				Map<String,String> data = new HashMap<String,String>();
				Set<String> keys = eventValue.keySet();
				Iterator<String> key = keys.iterator();
				while(key.hasNext()){
					String kvalue = key.next();
					Object v = eventValue.get(kvalue);
					data.put(kvalue, v == null ? null : String.valueOf(v));
				}
				
				String log_level = (String) eventValue.get("log_level");
				eventValue.remove("log_level");
				// Only "e" selects error level; a missing or any other value logs at debug. Both
				// use code "401".
				if("e".equals(log_level)){
					DHLogger.e(eventName, "401",DHLogJson.Json().data(data).log(log).toJson());
				}else{
					DHLogger.d(eventName, "401",DHLogJson.Json().data(data).log(log).toJson());
				}
			}
		}
	}
	 
	/**
	 * 读取json文件
	 */
	private String readConfigFile(Context context) {
		StringBuilder builder = new StringBuilder();
		try {
			InputStreamReader isr = new InputStreamReader(context.getAssets().open(CONFIG_NAME), "UTF-8");	
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null) {
				builder.append(line);
			}
			br.close();
			isr.close();
		}catch (UnsupportedEncodingException e) {
			Log.e(e.toString());
		}catch (IOException e) {
			Log.e(e.toString());
		}
		String content = builder.toString();
		return content;
	}
	/**
	 * 是否有该渠道
	 */
	private boolean isChannelEnabled(String key) {
		JSONObject obj = getConfig();
		if (obj != null) {
			if (obj.has(key)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 获取渠道信息 config
	 */
	private JSONObject getConfig() {
		if (config == null) {
			String json = readConfigFile(mActivity);
			Log.d(json);
			try {
				config = new JSONObject(json);
				} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		return config;
		}
	
	/**
	 * Example: with config {"adjust":{"shop::buy":"abc"}}, event "shop::buy" is sent to adjust as
	 * "abc" with the same map; a non-object "adjust" value throws JSONException, which is caught.
	 */
	private void trackAdjust(String eventName,
			Map<String, Object> eventValue) {
		if (isChannelEnabled("adjust")) {
			JSONObject obj;
			try {
				obj = getConfig().getJSONObject("adjust");
				Log.d(obj.toString());
				if (obj.has(eventName)) {
					Log.d(obj.getString(eventName));
					try {
						DHAnalysis2adjust.getInstance().trackEvent(mActivity, obj.getString(eventName),eventValue);
					} catch (Exception e) {
						Log.d("adjust not find");
					}
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
				
		}
	}
	
	/**
	 * Same lookup as trackAdjust, against the "tiktok" section.
	 */
	private void trackTiktok(String eventName,
			Map<String, Object> eventValue) {
		if (isChannelEnabled("tiktok")) {
			JSONObject obj;
			try {
				obj = getConfig().getJSONObject("tiktok");
				Log.d(obj.toString());
				if (obj.has(eventName)) {
					Log.d(obj.getString(eventName));
					try {
						DHAnalysis2tiktok.getInstance().trackEvent(mActivity, obj.getString(eventName),eventValue);
					} catch (Exception e) {
						Log.d("tiktok not find");
					}
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same lookup against the "firebase" section; firebase is never initialised in init.
	 */
	private void trackFirebase(String eventName,
			Map<String, Object> eventValue) {
		if (isChannelEnabled("firebase")) {
			JSONObject obj;
			try {
				obj = getConfig().getJSONObject("firebase");
				Log.d(obj.toString());
				if (obj.has(eventName)) {
					Log.d(obj.getString(eventName));
					try {
						DHAnalysis2firebase.getInstance().trackEvent(mActivity,obj.getString(eventName), eventValue);
					} catch (Exception e) {
						Log.d("firebase not find");
					}
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}

/*
 * Turns a named event and its parameter map into a TrackerBean and hands it to
 * HiveTrackerInternal, once init has stored a HiveConfig and started the internal tracker with it.
 * track splits the map: listed common keys go into a CommonPackageBean with device and app fields
 * read from the config. The remaining keys, with some dropped or renamed, become the
 * EventPackageBean under a possibly remapped action name. The single instance keeps the config and
 * a cached zone label between calls, and a debug-gated logger prints each bean's JSON in
 * 400-character slices.
 */
package com.teltatra.sdk.allin.plugin.hive;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.GsonUtil;
import com.teltatra.sdk.allin.plugin.hive.bean.CommonPackageBean;
import com.teltatra.sdk.allin.plugin.hive.bean.EventPackageBean;
import com.teltatra.sdk.allin.plugin.hive.bean.TrackerBean;
import com.teltatra.sdk.allin.plugin.hive.internal.HiveConfig;
import com.teltatra.sdk.allin.plugin.hive.internal.HiveConstant;
import com.teltatra.sdk.allin.plugin.hive.internal.HiveTrackerInternal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

public class HiveTracker implements ITracker {
    private static final String TAG = HiveTracker.class.getSimpleName();
    private static final String TDE_TAG = "TDE.KwaiGameKibanaAnalytics";
    /**
     * Filled on the first track and reused afterwards, so a later change of default zone leaves
     * this label as it was, while the numeric offset is recomputed per event.
     */
    private String timeZone;

    // keys moved from the event params into the common package
    private static final List<String> HIVE_COMMON_DATA_KEY_LIST = new ArrayList<String>() {{
        add("game_id");
        add("allin_sdk_version");
        add("channel");
        add("package_channel");
        add("test_id");
        add("channel_sdk_version");
        add("random_id");
        add("role_id");
        add("level");
        // app_install_time and is_simulator are removed from the event params, yet
        // generateCommonPackageData reads neither, so they reach neither package.
        add("app_install_time");
        add("is_simulator");
    }};

    private static final class Holder {
        private static final HiveTracker INSTANCE = new HiveTracker();
    }

    private HiveTracker() {
    }

    public static HiveTracker getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Set by init; getHiveConfig puts an empty HiveConfig here if it is read while still null.
     */
    private HiveConfig mHiveConfig;


    @Override
    public void init(Context context, HiveConfig hiveConfig) {
        Flog.d(TAG, "hiveConfig = " + (hiveConfig != null ? GsonUtil.get().toJson(hiveConfig) : ""));
        // A null config is replaced with an empty one, so this tracker and HiveTrackerInternal
        // start from the same non-null object.
        if (hiveConfig == null) {
            hiveConfig = new HiveConfig();
        }
        mHiveConfig = hiveConfig;
        HiveTrackerInternal.get().startWithConfig(context, hiveConfig);
    }


    @Override
    public void track(String event, Map<String, Object> params) {
        // Events sent before HiveTrackerInternal reports itself initialised are logged as an error
        // and dropped, not queued.
        if (HiveTrackerInternal.get().isInit()) {
            TrackerBean trackerBean = transformTrackerBean(event, params);
            printLocalLog(event, trackerBean.toJSON());
            HiveTrackerInternal.get().reportEvent(trackerBean);
        } else {
            Flog.e(TAG, "please init HiveTracker first before call track");
        }
    }

    private TrackerBean transformTrackerBean(String event, Map<String, Object> params) {
        TrackerBean trackerBean = new TrackerBean();
        if (TextUtils.isEmpty(timeZone)) {
            // Joins the zone's short standard-time display name and its id with a space.
            timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT) + " " + TimeZone.getDefault().getID();
        }
        trackerBean.setTimeZone(timeZone);

        Map<String, Object> commonParamsMap = new HashMap<>();
        // Each listed key is copied, as null when absent, and removed from the caller's map. The
        // map passed to track is thus changed in place, and what is left becomes the element
        // params.
        for (String key : HIVE_COMMON_DATA_KEY_LIST) {
            commonParamsMap.put(key, params.get(key));
            params.remove(key);
        }
        trackerBean.setCommonPackage(generateCommonPackageData(commonParamsMap));
        trackerBean.setEventPackage(generateEventPackageBean(event, params));
        return trackerBean;
    }

    private String renameAction(String action) {
        // Actions found in HiveConstant.sEventMap are reported under the mapped name; any other
        // action passes through unchanged.
        if (HiveConstant.sEventMap.containsKey(action)) {
            return HiveConstant.sEventMap.get(action);
        } else {
            return action;
        }
    }

    private EventPackageBean generateEventPackageBean(String action, Map<String, Object> params) {
        EventPackageBean eventPackageBean = new EventPackageBean();
        eventPackageBean.setClientTimestamp(System.currentTimeMillis());
        eventPackageBean.setAction(renameAction(action));
        // oaid is re-keyed as http_oaid; when params has no oaid, http_oaid is still put with a
        // null value.
        params.put("http_oaid", params.get("oaid"));
        params.remove("oaid");
        // These keys are dropped from the event package and are carried nowhere else in the bean.
        params.remove("distribution-channels");
        params.remove("game_server_id");
        params.remove("location");
        eventPackageBean.setElementParams(params);
        return eventPackageBean;
    }


    private CommonPackageBean generateCommonPackageData(final Map<String, Object> params) {
        CommonPackageBean commonPackageBean = new CommonPackageBean();
        try {
            // Despite its name this holds the zone offset in milliseconds at the current instant,
            // so it follows daylight time.
            double offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis());
            // Milliseconds become hours to two decimals, rounded half up: 19,800,000 / 3,600,000 =
            // 5.50, and a -3:30 zone gives -3.50.
            BigDecimal offsetHours = BigDecimal.valueOf(offsetMinutes).divide(BigDecimal.valueOf(60 * 60 * 1000), 2, RoundingMode.HALF_UP);
            commonPackageBean.setZoneOffset(offsetHours.doubleValue());
            commonPackageBean.setDeviceId(getHiveConfig().getDeviceId());
            commonPackageBean.setAppPlatform("ANDROID_PHONE");
            commonPackageBean.setLanguage(getHiveConfig().getAcceptLanguage());
            commonPackageBean.setAppVersionName(getHiveConfig().getVersionName());
            commonPackageBean.setAppVersionCode(getHiveConfig().getVersionCode());
            commonPackageBean.setPackageName(getHiveConfig().getPackageName());
            commonPackageBean.setAppId(getHiveConfig().getAppId());
            commonPackageBean.setContainer("NATIVE");
            commonPackageBean.setOsVersion(getHiveConfig().getOsVersion());
            commonPackageBean.setDeviceBrand(getHiveConfig().getDeviceBrand());
            commonPackageBean.setDeviceModel(getHiveConfig().getDeviceModel());
            commonPackageBean.setNetworkType(getHiveConfig().getNetworkType());
            commonPackageBean.setNetworkIsp(getHiveConfig().getNetworkIsp());
            commonPackageBean.setSessionId(getHiveConfig().getSessionId());
            commonPackageBean.setGlobalId(getHiveConfig().getGlobalId());
            commonPackageBean.setDeviceUA(getHiveConfig().getDeviceUA());
            commonPackageBean.setServerIdActive(getHiveConfig().getServerId());
            if (params == null) {
                return commonPackageBean;
            }
            Object value = null;
            value = params.get("game_id");
            // Absent or null values become empty strings rather than "null".
            commonPackageBean.setGameId(value == null ? "" : String.valueOf(value));

            value = params.get("allin_sdk_version");
            commonPackageBean.setAllinSdkVersion(value == null ? "" : String.valueOf(value));

            value = params.get("channel");
            commonPackageBean.setChannel(value == null ? "" : String.valueOf(value));

            value = params.get("package_channel");
            commonPackageBean.setPackageChannel(value == null ? "" : String.valueOf(value));

            value = params.get("test_id");
            commonPackageBean.setTestId(value == null ? "" : String.valueOf(value));

            value = params.get("channel_sdk_version");
            commonPackageBean.setChannelSdkVersion(value == null ? "" : String.valueOf(value));

            value = params.get("random_id");
            commonPackageBean.setRandomId(value == null ? "" : String.valueOf(value));

            value = params.get("role_id");
            commonPackageBean.setRoleId(value == null ? "" : String.valueOf(value));

            value = params.get("level");
            // level defaults to 0 when missing or unparsable: "12" gives 12, but "12.0" or "abc"
            // gives 0 and the parse error is swallowed.
            int level = 0;
            if (value != null) {
                try {
                    level = Integer.parseInt(String.valueOf(value));
                } catch (Exception e) {
                }
            }
            commonPackageBean.setLevel(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonPackageBean;
    }

    public HiveConfig getHiveConfig() {
        if (mHiveConfig == null) {
            mHiveConfig = new HiveConfig();
        }
        return mHiveConfig;
    }

    private void printLocalLog(String event, JSONObject params) {
        // Runs only when the Tracking_ tag is loggable at DEBUG on the device; otherwise it
        // returns before any JSON is built.
        if (!Log.isLoggable("Tracking_", Log.DEBUG)) {
            return;
        }
        JSONObject finalObj = new JSONObject();
        JSONObject eventObj = new JSONObject();
        final int max = 400;
        try {
            eventObj.put("event", event);
            if (params != null) {
                eventObj.put("params", params);
                String data = eventObj.toString();
                int length = data.length();
                // Output of up to 400 characters goes out as one line, with data holding the JSON
                // object itself.
                if (length <= max) {
                    finalObj.put("data", eventObj);
                    Flog.d(TDE_TAG, finalObj.toString());
                } else {
                    // Longer output is cut into slices that share one random logId. For example,
                    // 1000 characters gives part = 3: slices 0-400, 400-800 and 800-1000, with
                    // index 0 to 2, each sent as a string.
                    int part = length / max + 1;
                    finalObj.put("logId", UUID.randomUUID().toString());
                    for (int i = 0; i < part; i++) {
                        finalObj.put("index", i);
                        int start = i * max;
                        int end = (i + 1) * max;
                        if (end > length) {
                            end = length;
                        }
                        finalObj.put("data", data.substring(start, end));
                        Flog.d(TDE_TAG, finalObj.toString());
                    }
                }
            } else {
                finalObj.put("data", eventObj);
                Flog.d(TDE_TAG, finalObj.toString());
            }
        } catch (Exception e) {
            // A JSON error is logged under the TDE tag instead of being thrown back to track.
            Flog.d(TDE_TAG, "bundleToJson exception: " + e.getMessage());
        }
    }
}

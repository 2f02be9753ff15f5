/*
 * Reports app events through one shared agent. Init obtains a "track" configuration, starts the
 * logging SDK with it, and from then on forwards events, logins and payments to DHLogger under
 * model "101". When no configuration is stored, startup waits for a background fetch and runs on
 * the main thread whether the fetch succeeds or fails. When one is stored, the SDK starts at once
 * with it, and the fetch only refreshes storage. The isInit flag, set in initSdk, decides whether
 * each reporting call sends now or waits in a single pending slot that startup flushes.
 */
package com.dh.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dh.log.base.util.DHDeviceUtils;
import com.dh.log.base.util.DHSPUtils;
import com.dh.log.base.util.DHUtils;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.log.game.DHGameBaseInfo;
import com.dh.log.game.DHGameHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class DHTrackAgent {

    private static DHTrackAgent agent = new DHTrackAgent();

    private static String TAG = DHTrackAgent.class.getName();
    /**
     * Set only by initSdk; the reporting methods read it to choose between sending at once and
     * queueing.
     */
    private volatile boolean isInit = false;
    /**
     * Together with mJson, this is the single pending slot. Each pre-startup call overwrites it,
     * so event("a", x) followed by pay(y) before startup leaves only pay queued.
     */
    private String mEventName = "";
    private String mJson = "";

    private DHTrackAgent() {
    }

    public static DHTrackAgent getInstance() {
        return agent;
    }

    public void init(Context context) {
        Log.d(TAG, "dhtrack init");
        init(context, null);
    }

    public void init(final Context context, final DHTrackCallback callback) {
        if (context == null) {
            Log.d(TAG, "context or productId is null");
            return;
        }
        // Once initSdk has run, further init calls do nothing.
        if (isInit) {
            return;
        }

        // An empty stored value means no configuration was saved, so startup has to wait for the
        // network fetch below.
        String track = DHSPUtils.getInstance(context).getString("track", "");
        if (TextUtils.isEmpty(track)) {
            DHExecutorManager.post(new Runnable() {
                @Override
                public void run() {
                    DHUtils.getConfig(context, "https://config.example/getconf", DHDeviceUtils.getMateValue(context, "dh_appId"), DHDeviceUtils.deviceId(context), new DHHttpCallBack<String>() {
                        @Override
                        public void onSuccess(final String t) {
                            try {
                                final JSONObject config = new JSONObject(t);
                                // Posting to the main looper makes the storage update and initSdk
                                // run on the main thread rather than on the fetch thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // A missing "track" key throws JSONException, and the
                                            // SDK then starts with an empty configuration. Any
                                            // JSON value is stored in its string form.
                                            String configValue = config.get("track").toString();
                                            DHSPUtils.getInstance(context).setString("track", configValue);
                                            initSdk(context, configValue, callback);
                                        } catch (JSONException e) {
                                            initSdk(context, "", callback);
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply that is not a JSON object still starts the SDK, with an
                                // empty configuration, so queued events are not left waiting.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        initSdk(context, "", callback);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            // A failed fetch also starts the SDK, with an empty configuration, so
                            // startup never depends on the network succeeding.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    initSdk(context, "", callback);
                                }
                            });
                        }
                    });
                }
            });
        } else {
            // Starts at once on the caller's thread with the stored value. The fetch below only
            // rewrites storage and never restarts the SDK, so a new value is used only by a later
            // startup that reads storage.
            initSdk(context, track, callback);
            DHExecutorManager.post(new Runnable() {
                @Override
                public void run() {
                    DHUtils.getConfig(context, "https://config.example/getconf", DHDeviceUtils.getMateValue(context, "dh_appId"), DHDeviceUtils.deviceId(context), new DHHttpCallBack<String>() {
                        @Override
                        public void onSuccess(final String t) {
                            try {
                                final JSONObject config = new JSONObject(t);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            String configValue = config.get("track").toString();
                                            DHSPUtils.getInstance(context).setString("track", configValue);
                                        } catch (JSONException ignored) {
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Nothing is done on failure because the SDK is already running with the
                        // stored configuration.
                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds the logging SDK from device identifiers, the given configuration and a cache
     * directory. It then logs an appstart record, notifies the callback and flushes the pending
     * event, in that order, so appstart always comes before any queued event.
     */
    private void initSdk(Context context, String config, DHTrackCallback callback) {
        DHLogInit.builder()
                .context(context)
                .tag("101")
                .baseInfo(DHGameBaseInfo.class)
                .register(new DHGameHandler())
                .url("https://log.example/")
                .put("dev_uuid", DHDeviceUtils.deviceId(context))
                .put("dev_imei", DHDeviceUtils.GetPhoneIMEI(context))
                .put("sdk_ver", DHLogger.SDK_VERSION)
                .config(config)
                .fileDirectory(getLogCacheDir(context))
                .build();
        isInit = true;
        // Produces the payload {"start_type":"1"} for the appstart record.
        JSONObject map = new JSONObject();
        try {
            map.put("start_type", "1");
            DHLogger.log("appstart", "101", map.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (callback != null) {
            DHTrackEntity entity = new DHTrackEntity();
            entity.setDevUuid(DHDeviceUtils.deviceId(context));
            // A fresh random session string, built with argument 32, is created on each initSdk
            // call and given only to the callback.
            entity.setSessionId(DHDeviceUtils.getStringRandom(32));
            callback.onInit(entity);
        }
        // send the event queued before init
        if (!TextUtils.isEmpty(mEventName)) {
            DHLogger.log(mEventName, "101", mJson);
            // Emptying the slot after sending keeps the same event from being sent again by a
            // later initSdk call.
            mEventName = "";
            mJson = "";
        }
    }

    /**
     * Before startup, the event goes into the pending slot and replaces whatever was queued there
     * earlier.
     */
    public void event(String eventName, String json) {
        if (!isInit) {
            Log.d(TAG, "please init sdk");
            mEventName = eventName;
            mJson = json;
            return;
        }
        DHLogger.log(eventName, "101", json);
    }

    public void login(String json) {
        // Pre-init login queues its payload under the "account_login" name.
        if (!isInit) {
            Log.d(TAG, "please init sdk");
            mEventName = "account_login";
            mJson = json;
            return;
        }
        DHLogger.log("account_login", "101", json);
    }

    public void pay(String json) {
        if (!isInit) {
            Log.d(TAG, "please init sdk");
            mEventName = "pay";
            mJson = json;
            return;
        }
        DHLogger.log("pay", "101", json);
    }

    /**
     * Only performs the startup and null-context checks; nothing else happens after they pass.
     */
    @SuppressLint("NewApi")
    public void appList(Context context) {
        if (!isInit) {
            Log.d(TAG, "please init sdk");
            return;
        }
        if (context == null) {
            Log.d(TAG, "context is null");
            return;
        }
    }

    /**
     * Returns the first directory available, in the order external cache, internal cache, files
     * directory, and an empty string if none is available.
     */
    private String getLogCacheDir(Context activity) {
        if (activity.getExternalCacheDir() != null) {
            return activity.getExternalCacheDir().toString();
        } else if (activity.getCacheDir() != null) {
            return activity.getCacheDir().toString();
        } else if (activity.getFilesDir() != null) {
            return activity.getFilesDir().toString();
        } else {
            return "";
        }
    }

    public interface DHTrackCallback {
        void onInit(DHTrackEntity entity);
    }

    /**
     * Inner, non-static class, so each instance belongs to the agent; initSdk fills one and passes
     * it to DHTrackCallback.onInit.
     */
    public class DHTrackEntity {
        public String devUuid, sessionId;

        public String getDevUuid() {
            return devUuid;
        }

        public void setDevUuid(String devUuid) {
            this.devUuid = devUuid;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }
    }
}

// Stand-in for the crash-report SDK's CrashReport: keeps what the app hands it (user data, channel, ids) and
// records each posted exception; nothing is uploaded.
package com.uqm.crashsight.crashreport;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CrashReport {
    private static volatile boolean sInited;
    private static volatile String sAppId;
    private static volatile String sServerUrl;
    private static volatile String sDeviceId;
    private static volatile String sUserId;
    private static volatile String sChannel;
    private static final Map<String, String> sUserData = new ConcurrentHashMap<>();
    private static final List<String> sPosted = Collections.synchronizedList(new ArrayList<String>());
    private static volatile CrashHandleCallback sCallback;
    private static volatile String sCrashLogPath;

    public static class UserStrategy {
        private boolean uploadProcess;
        private CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public UserStrategy setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
            return this;
        }

        public UserStrategy setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public abstract static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public String onCrashHandleStart2GetLogPath(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    public static void setServerUrl(String url) {
        sServerUrl = url;
    }

    /**
     * Only the appId and the strategy's callback are kept, and the SDK is marked inited; the real
     * call also installs crash handlers, so here no crash is caught and the callback runs only
     * through testNativeCrash.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        sAppId = appId;
        sCallback = strategy == null ? null : strategy.callback;
        sInited = true;
    }

    public static boolean isInited() {
        return sInited;
    }

    public static void setDeviceId(String deviceId) {
        sDeviceId = deviceId;
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static String getUserId() {
        return sUserId;
    }

    public static void setAppChannel(Context context, String channel) {
        sChannel = channel;
    }

    public static void putUserData(Context context, String key, String value) {
        sUserData.put(key, value == null ? "" : value);
    }

    public static String getUserData(String key) {
        return sUserData.get(key);
    }

    public static void postException(int category, String name, String msg, String stack, Map<String, String> extension) {
        sPosted.add(name + ": " + msg);
    }

    public static void postException2(int category, String name, String msg, String stack, String extraInfo, int dumpNativeType) {
        sPosted.add(name + ": " + msg);
    }

    /**
     * "name: message" of each exception posted so far.
     */
    public static List<String> getPostedExceptions() {
        return new ArrayList<>(sPosted);
    }

    /**
     * A native crash handled as the SDK does: the app's callback is asked for its extra fields and
     * its custom log file, whose path is kept.
     */
    public static void testNativeCrash() {
        CrashHandleCallback callback = sCallback;
        if (callback == null) {
            return;
        }
        String type = "SIGSEGV";
        String message = "test native crash";
        String stack = "#00 pc 00000000 libgame.so";
        // The map and bytes the callback returns are dropped, where the real SDK attaches them to
        // the crash report; only the log path is kept.
        callback.onCrashHandleStart(2, type, message, stack);
        callback.onCrashHandleStart2GetExtraDatas(2, type, message, stack);
        sCrashLogPath = callback.onCrashHandleStart2GetLogPath(2, type, message, stack);
    }

    /**
     * The custom log path the app gave for the last crash.
     */
    public static String getLastCrashLogPath() {
        return sCrashLogPath;
    }
}

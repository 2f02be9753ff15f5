package com.teltatra.sdk.allin.plugin.monitor.performance.ping;

import android.os.Handler;
import android.os.HandlerThread;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.plugin.monitor.performance.PerformanceManager;
import com.teltatra.sdk.allin.plugin.monitor.performance.PerformanceReport;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Network monitoring: while started, pings the SDK hosts and the game's hosts on a background
 * thread at the configured interval and reports each round-trip time with the game's custom
 * fields and the current scene.
 */
public class PingManager {
    private static final String TAG = "PerformancePing";
    private static final long DEFAULT_INTERVAL_MILLIS = 60 * 1000L;
    private static final int PING_TIMEOUT_SECONDS = 2;

    private final Set<String> mGameHostSet = new LinkedHashSet<>();
    private final Map<String, Object> mCustomParams = new HashMap<>();
    private Handler mHandler;
    private boolean isPinging;

    private final Runnable mPingRunnable = new Runnable() {
        @Override
        public void run() {
            pingOnce();
            synchronized (PingManager.this) {
                if (isPinging) {
                    mHandler.postDelayed(this, getIntervalMillis());
                }
            }
        }
    };

    private PingManager() {
    }

    private static class Holder {
        private static final PingManager INS = new PingManager();
    }

    public static PingManager getInstance() {
        return Holder.INS;
    }

    public synchronized void startPing() {
        if (isPinging) {
            Flog.d(TAG, "ping is already running");
            return;
        }
        if (mHandler == null) {
            HandlerThread thread = new HandlerThread("allin_performance_ping");
            thread.start();
            mHandler = new Handler(thread.getLooper());
        }
        isPinging = true;
        mHandler.post(mPingRunnable);
    }

    public synchronized void stopPing() {
        isPinging = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(mPingRunnable);
        }
    }

    public synchronized boolean isPinging() {
        return isPinging;
    }

    public synchronized void setGameHostSet(List hosts) {
        mGameHostSet.clear();
        for (Object host : hosts) {
            if (host != null) {
                mGameHostSet.add(host.toString());
            }
        }
    }

    public synchronized void setCustomParams(Map<String, Object> customParams) {
        mCustomParams.clear();
        mCustomParams.putAll(customParams);
    }

    private long getIntervalMillis() {
        Object interval = PerformanceManager.get().getConfig().getParam("getPingIntervalMillis");
        if (interval instanceof Number && ((Number) interval).longValue() > 0) {
            return ((Number) interval).longValue();
        }
        return DEFAULT_INTERVAL_MILLIS;
    }

    private void pingOnce() {
        Set<String> hosts = new LinkedHashSet<>();
        Object sdkHosts = PerformanceManager.get().getConfig().getParam("getSdkHostSet");
        if (sdkHosts instanceof Set) {
            for (Object host : (Set) sdkHosts) {
                hosts.add(String.valueOf(host));
            }
        }
        Map<String, Object> customParams;
        synchronized (this) {
            hosts.addAll(mGameHostSet);
            customParams = new HashMap<>(mCustomParams);
        }
        for (String host : hosts) {
            Map<String, Object> pingParams = new HashMap<>();
            pingParams.put("host", host);
            pingParams.put("timeout", PING_TIMEOUT_SECONDS);
            JSONObject result = com.teltatra.sdk.allin.internaltools.ping.PingManager.getInstance().pingSync(pingParams);
            if (result == null) {
                continue;
            }
            Map<String, Object> params = new HashMap<>(customParams);
            params.put("allinPingHost", host);
            params.put("allinPingRtt", result.optString(host));
            params.put(PerformanceManager.KEY_SCENE, PerformanceManager.get().getSceneName());
            PerformanceReport.report(PerformanceReport.ALLIN_SDK_NETWORK_PING, params);
        }
    }
}

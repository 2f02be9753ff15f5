/*
 * Keeps one process-wide random UUID session id and replaces it when the app comes back to the
 * foreground after more than five minutes in the background. The first call to init, or the first
 * getSessionId, sets the id and registers a foreground listener. That listener stamps the time
 * when the app goes to the background and compares against it when the app returns.
 */
package com.teltatra.sdk.allin.base.allinbase.report;

import android.app.Activity;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.AppForegroundStatusManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.util.UUID;

public class SessionManager {
    private static final String TAG = "SessionManager";
    /**
     * 5 * 60 * 1000 = 300000 ms; the check is strictly greater, so a background stay of exactly
     * 300000 ms keeps the old id.
     */
    private static final long BACKGROUND_THRESHOLD = 5 * 60 * 1000; // 5分钟
    private String mSessionId = "";
    private boolean mInited;
    private long mBackgroundTimestamp;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return SessionManager.Holder.INS;
    }

    public String getSessionId() {
        // Lazy start: callers need not call init first, because the first read generates the id
        // and registers the listener.
        if (!mInited) {
            init();
        }

        if (TextUtils.isEmpty(mSessionId)) {
            generateSessionId();
        }

        return mSessionId;
    }

    public synchronized void init() {
        if (mInited) {
            Flog.d(TAG, "no need to init again");
            return;
        }

        // Set before registering, so any later init call returns early and the listener is added
        // only once.
        mInited = true;

        generateSessionId();

        AppForegroundStatusManager.getInstance().registerForegroundChangeListener(
                new AppForegroundStatusManager.AppForegroundChangeListener() {
                    @Override
                    public void onForegroundChanged(boolean isForeground, int activityCount, long timestamp, Activity activity) {
                        if (!isForeground) {
                            // 应用进入后台时记录当前时间戳
                            mBackgroundTimestamp = System.currentTimeMillis();
                            return;
                        }
                        // mBackgroundTimestamp starts at 0, so a foreground event with no earlier
                        // background event gives an interval near the current epoch time, which is
                        // above the threshold, and a new id is made.
                        long interval = System.currentTimeMillis() - mBackgroundTimestamp;
                        // 应用回到前台时，检查是否在后台时间超过阈值
                        if (interval > BACKGROUND_THRESHOLD) {
                            generateSessionId();
                            Flog.d(TAG, "超过阈值，重新生成session id");
                        }
                    }
                }
        );
    }

    private void generateSessionId() {
        mSessionId = UUID.randomUUID().toString();
    }

    /**
     * INS is built when Holder is first loaded, on the first getInstance call.
     */
    public static class Holder {
        private static SessionManager INS = new SessionManager();

        private Holder() {
        }
    }
}

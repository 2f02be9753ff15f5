/*
 * Runs a self-rescheduling loop: startTask schedules the first run one interval later, each run
 * queries the user status and schedules the next, and stopTask clears the flag and the pending
 * run. The query goes out only when AntiAddictionApiProxy has both a game id and a token, and its
 * answer is posted as an event and then passed to HeartBeatSDK with the foreground state.
 */
package com.teltatra.sdk.allin.channel.heartbeat;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.channel.antiaddiction.AntiAddictionApiProxy;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;
import com.teltatra.sdk.allin.core.eventbus.EventConstant;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.platform.ks.requests.QueryUserStatusRequest;

import org.json.JSONObject;

/**
 * The heartbeat loop: every interval on the main thread, while a user is logged in, queries the
 * user status and hands the answer to HeartBeatSDK and to the event bus.
 */
class ActionTask implements Runnable {
    private static final String TAG = "ActionTask";

    private HeartBeatConfig mConfig;
    /**
     * Blocks a second loop and lets a run that is already queued end itself after stopTask.
     */
    private boolean mRunning;

    void setHeartBeatConfig(HeartBeatConfig config) {
        mConfig = config;
    }

    void start() {
        startTask();
    }

    void startTask() {
        // No config or an active loop makes this a no-op, so repeated starts keep one loop.
        if (mConfig == null || mRunning) {
            return;
        }
        mRunning = true;
        // Clearing any queued copy first keeps at most one pending run.
        ThreadUtil.removeTask(this);
        ThreadUtil.executeUIDelay(this, mConfig.getIntervalMillis());
    }

    void stopTask() {
        mRunning = false;
        ThreadUtil.removeTask(this);
    }

    @Override
    public void run() {
        if (!mRunning) {
            return;
        }
        queryUserStatus();
        // The next run is scheduled as soon as queryUserStatus returns, whatever the response, so
        // a failed query does not end the loop.
        ThreadUtil.executeUIDelay(this, mConfig.getIntervalMillis());
    }

    private void queryUserStatus() {
        String gameId = AntiAddictionApiProxy.getGameId();
        String gameToken = AntiAddictionApiProxy.getGameToken();
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameToken)) {
            return;
        }
        KwaiHttp.ins().create(QueryUserStatusRequest.class)
                .requestUserStatus(mConfig.getHostGame(), mConfig.getAppId(), "HEARTBEAT", gameId, gameToken)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The event goes out before HeartBeatSDK handles the result.
                        KwaiEventBus.buildEvent()
                                .setTag(EventConstant.Core.EVENT_RECEIVED_HEART_BEAT_RESULT)
                                .put("heartBeatResultJSON", response)
                                .post();
                        HeartBeatSDK.INS().onHeartBeatResult(response,
                                ActivityStackManager.getInstance().isForeground());
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        // A failure is only logged; the loop keeps going.
                        Flog.d(TAG, "heartbeat failed: " + e.getMessage());
                    }
                });
    }
}

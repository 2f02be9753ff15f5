/*
 * Runs one heartbeat reporting task and routes each server heartbeat response to the right
 * handler. init creates and starts a single ActionTask. The calls are posted through
 * ThreadUtil.executeUI, so the task exists only after that posted runnable has run.
 * onHeartBeatResult checks the response in a fixed order: token expiry shows a dialog, addiction
 * actions go to the registered listeners, user_status goes to UserStatusManager, and anything else
 * goes to the listeners. The listener list is both changed and read only inside executeUI
 * runnables.
 */
package com.teltatra.sdk.allin.channel.heartbeat;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 防沉迷+心跳
 */
public class HeartBeatSDK {
    private static final String TAG = "HeartBeatSDK";
    /**
     * Null until the runnable posted by init has run, so startTask and stopTask called earlier do
     * nothing.
     */
    private ActionTask actionTask;
    /**
     * LinkedList is not synchronized, so it is added to and iterated only inside executeUI
     * runnables.
     */
    private LinkedList<HeartBeatListener> mListeners = new LinkedList<>();
    private boolean isInit;

    private HeartBeatSDK() {

    }

    /**
     * Holder idiom: the JVM builds INS lazily and once, on the first INS() call.
     */
    private static final class Holder {
        private static final HeartBeatSDK INS = new HeartBeatSDK();
    }

    public static HeartBeatSDK INS() {
        return Holder.INS;
    }

    /**
     * 初始化
     *
     * @param heartBeatConfig 配置文件
     */
    public void init(HeartBeatConfig heartBeatConfig) {
        // The work is deferred to executeUI, and isInit makes every later init call a no-op, so a
        // second config is ignored.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                Flog.d(TAG, "isInit:" + isInit);
                if (isInit) {
                    return;
                }
                if (actionTask == null) {
                    actionTask = new ActionTask();
                    actionTask.setHeartBeatConfig(heartBeatConfig);
                    actionTask.start();
                    isInit = true;
                }
            }
        });
    }

    /**
     * 开始上报
     */
    public void startTask() {
        // Silently does nothing if init's runnable has not run yet.
        if (actionTask != null) {
            actionTask.startTask();
        }
    }

    /**
     * 停止上报
     */
    public void stopTask() {
        if (actionTask != null) {
            actionTask.stopTask();
        }
    }

    public void registerListener(HeartBeatListener listener) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                mListeners.add(listener);
            }
        });

    }

    private static final String RESPONSE_KEY_RESULT = "result";
    /**
     * Result code that skips all action handling and goes straight to the token-expired dialog.
     */
    private static final int TOKEN_EXPIRES = 100202001;//校验token过期

    /**
     * 中心的返回状态处理
     */
    protected void onHeartBeatResult(JSONObject response, boolean isForeground) {
        if (response == null) return;


        // optInt returns 0 for a missing or non-numeric "result", which never matches
        // TOKEN_EXPIRES.
        int resultCode = response.optInt(RESPONSE_KEY_RESULT);
        if (resultCode == TOKEN_EXPIRES) {
            showTokenExpiresDialog(isForeground);
            return;
        }

        JSONObject actionObj = response.optJSONObject("actions");
        boolean showAddictionDialog = false;
        if (actionObj != null) {
            JSONObject addictionObj = actionObj.optJSONObject("addiction");
            if (addictionObj != null) {
                int status = addictionObj.optInt("status");
                int remindStatus = addictionObj.optInt("remind_status");
                // Either flag is enough: status 0 with remind_status 1 still sets true. Missing
                // keys read as 0.
                showAddictionDialog = status > 0 || remindStatus > 0;
            }
        }
        Flog.i(TAG, "onHeartBeatResult showAntiAddictionDialog " + showAddictionDialog);
        // Addiction actions take priority over user_status, and listeners receive the whole
        // response.
        if (showAddictionDialog) {
            proceed(response, isForeground);
            return;
        }

        // 处理用户状态弹窗
        JSONObject userStatusJson = response.optJSONObject("user_status");
        // When user_status is present and there are no addiction actions, listeners are not called
        // for this response.
        if (userStatusJson != null) {
            processUserStatus(userStatusJson, isForeground);
            return;
        }

        proceed(response, isForeground);
    }

    private void proceed(JSONObject response, boolean isForeground) {
        ThreadUtil.executeUI(() -> {
            // Null entries are skipped so one bad registration cannot stop the rest from being
            // notified.
            for (HeartBeatListener listener : mListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onResult(response, isForeground);
            }
        });
    }

    /**
     * 处理用户状态（等同于 processUserStatus）
     *
     * @param userStatusJson 用户状态 JSON
     */
    private void processUserStatus(JSONObject userStatusJson, boolean isForeground) {
        ThreadUtil.executeUI(() -> {
            UserStatusManager.getInstance().processUserStatus(userStatusJson, isForeground);
        });
    }

    /**
     * 显示 Token 过期弹窗
     */
    private void showTokenExpiresDialog(boolean isForeground) {
        ThreadUtil.executeUI(() -> {
            UserStatusManager.getInstance().showTokenExpiresDialog(isForeground);
        });
    }

    /**
     * 处理弹窗任务最外层回调
     */
    public interface HeartBeatListener {
        /**
         * Receives the raw heartbeat JSON plus whether the heartbeat was sent while in the
         * foreground.
         */
        public void onResult(JSONObject heartBeatJson, boolean isForeground);
    }

}

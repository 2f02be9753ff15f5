/*
 * Turns server user-status notices into a blocking dialog or a toast, and shows a fixed
 * token-expired dialog that forces logout. Both dialog paths pass through showDialogTips. It
 * removes all custom views, finishes every activity except the main one, shows a non-cancelable
 * dialog and sets mUserStatusDialogShowing. Only the confirm button clears that flag, so while a
 * dialog is up any further dialog request is dropped. Confirming with isLogout posts a logout
 * event on KwaiEventBus, and both the show and the click are reported.
 */
package com.teltatra.sdk.allin.channel.heartbeat;

import android.app.Activity;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.view.AllinCommonDialog;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 用户状态管理器
 * 职责：处理用户状态相关逻辑，包括弹窗显示和Token过期处理
 * 
 */
public class UserStatusManager {
    private static final String TAG = "UserStatusManager";

    // ==================== 提示方式常量（对应接口 remind_type）====================
    /** 提示方式：弹窗形式（阻塞式，需要用户确认） */
    private static final int STATUS_REMIND_WAY_ALERT = 1;

    /** 提示方式：Toast 提示形式（非阻塞式） */
    private static final int STATUS_REMIND_WAY_TOAST = 2;

    // ==================== 单例模式 ====================
    private static class SingletonHolder {
        private static final UserStatusManager INSTANCE = new UserStatusManager();
    }

    public static UserStatusManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /** 标识用户状态弹窗当前是否正在显示 */
    private final AtomicBoolean mUserStatusDialogShowing = new AtomicBoolean(false);

    private UserStatusManager() {
        // 私有构造函数
    }

    /**
     * 处理用户状态变更
     * @param userStatusJson 用户状态 JSON
     * @param isForeground 是否前台调用
     */
    public void processUserStatus(JSONObject userStatusJson, boolean isForeground) {
        // A null payload does nothing.
        if (userStatusJson == null) {
            return;
        }

        // 提取字段
        String message = userStatusJson.optString("message", "");
        boolean isLogout = userStatusJson.optBoolean("is_logout", false);
        // A missing remind_type reads as 0, which matches neither branch below, so nothing is
        // shown.
        int remindType = userStatusJson.optInt("remind_type");

        // An empty message stops everything here, including the logout event even when is_logout
        // is true.
        if (TextUtils.isEmpty(message)) {
            Flog.i(TAG, "processUserStatus message is empty");
            return;
        }

        Flog.i(TAG, "processUserStatus message = " + message + ", isLogout = " + isLogout + ", remindType = " + remindType);

        // An alert arriving in the background is dropped, not turned into a toast. A toast is
        // shown whatever the foreground state. Example: remind_type 1 with isForeground false
        // shows nothing.
        if (remindType == STATUS_REMIND_WAY_ALERT && isForeground) {
            // 弹窗提示
            showUserStatusDialog(message, isLogout);
        } else if (remindType == STATUS_REMIND_WAY_TOAST) {
            // Toast 提示
            showToastTips(message);
        }
    }

    /**
     * 显示用户状态弹窗（接口返回的 message）
     */
    private void showUserStatusDialog(String message, boolean isLogout) {
        // The dialog attaches to the main activity, which closeAllView also keeps alive.
        Activity activity = ActivityLifeCycleManager.ins().getMainActivity();
        if (!NoneUtil.isValidActivity(activity)) {
            Flog.i(TAG, "showUserStatusDialog activity is null");
            return;
        }
        // A notice that arrives while a dialog is showing is discarded, not queued.
        if (mUserStatusDialogShowing.get()) {
            Flog.i(TAG, "showUserStatusDialog dialog is showing");
            return;
        }
        // 显示弹窗提示
        showDialogTips(activity, message, isLogout, 1);
    }

    /**
     * 显示 Token 过期弹窗
     */
    public void showTokenExpiresDialog(boolean isForeground) {
        // Token expiry is shown only for foreground heartbeats and otherwise ignored.
        if (!isForeground) {
            Flog.i(TAG, "showTokenExpiresDialog not for front");
            return;
        }
        Activity activity = ActivityLifeCycleManager.ins().getMainActivity();
        if (!NoneUtil.isValidActivity(activity)) {
            Flog.i(TAG, "showTokenExpiresDialog activity is null");
            return;
        }
        if (mUserStatusDialogShowing.get()) {
            Flog.i(TAG, "showTokenExpiresDialog dialog is showing");
            return;
        }
        // Type 2 with isLogout true, so confirming always posts the logout event.
        showDialogTips(activity, "账号信息过期，请重新登录", true, 2);
    }

    /**
     * 显示 Toast 提示
     */
    private void showToastTips(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Toasts use the most recent activity, not the main one as dialogs do.
        Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
        if (!NoneUtil.isValidActivity(activity)) {
            Flog.i(TAG, "showToastTips activity is null");
            return;
        }
        // The length is counted in chars. A 25-char message gets the full toast and a 20-char one
        // the normal toast.
        if (message.length() > 20) {
            ToastManager.showFullToast(activity, message);
        } else {
            ToastManager.showToast(activity, message);
        }
    }

    /**
     * 显示弹窗提示
     * @param activity 当前 Activity
     * @param serverMessage 服务器返回的提示信息
     * @param isLogout 是否需要退出登录
     * @param type 弹窗类型（1=用户状态弹窗，2=Token过期弹窗）
     */
    private void showDialogTips(Activity activity, String serverMessage, boolean isLogout, int type) {
        // 关闭所有旧视图
        closeAllView();

        // 特殊字符处理
        String message = serverMessage.replace("~", "\u200b~\u200b");

        // Setting setCancelable(false) makes the confirm button the only way out, and therefore
        // the only place the showing flag is reset and logout is posted.
        AllinCommonDialog.Builder builder = new AllinCommonDialog.Builder();
        builder.setMessage(message).
            setTitle("提示").
            setCancelable(false).
            setPositiveButton("确认", (dialog) -> {
                Flog.i(TAG, "showTipsDialog Confirm clicked, type = " + type);
                reportDialogEvent("allin_sdk_heartbeat_popup_click", type);
                // The flag is cleared before the logout event, so a dialog triggered while
                // handling logout is not blocked.
                mUserStatusDialogShowing.set(false);
                if (isLogout) {
                    postLogoutEvent();
                }
                dialog.finish();
            });

        // The flag is set only after the dialog is handed to KwaiFrameViewManager, and the show
        // event is reported after that.
        KwaiFrameViewManager.getInstance().add(activity,builder.create());
        mUserStatusDialogShowing.set(true);
        reportDialogEvent("allin_sdk_heartbeat_popup_show", type);
    }

    /**
     * 发送退出登录事件
     */
    private void postLogoutEvent() {
        Flog.i(TAG, "postLogoutEvent");
        // Subscribers match on this tag string, so changing it breaks any receiver of the
        // heartbeat logout.
        KwaiEventBus.buildEvent()
                .setTag("received_heart_beat_logout")
                .post();
    }

    /**
     * 关闭所有视图
     */
    private void closeAllView() {
        // Custom views are removed first and then every valid activity except the main one is
        // finished, leaving the main activity to host the dialog.
        Activity activity = ActivityLifeCycleManager.ins().getMainActivity();

        // 移除所有自定义视图
        KwaiFrameViewManager.getInstance().removeAllViews();

        // 关闭非主界面的其他 Activity
        List<Activity> activityList = ActivityLifeCycleManager.ins().getActivityList();
        // A null or empty activity list returns only after the views have been removed.
        if (activityList == null || activityList.isEmpty()) {
            return;
        }
        for (Activity mActivity : activityList) {
            // Compared by reference, so only the exact main activity instance is spared.
            if (mActivity == activity || !NoneUtil.isValidActivity(mActivity)) {
                continue;
            }
            Flog.d(TAG, "heartbeat close activity=" + mActivity.getComponentName());
            mActivity.finish();
        }
    }

    /**
     * 上报弹窗事件
     * @param event 事件名称
     * @param type 弹窗类型
     */
    private void reportDialogEvent(String event, int type) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("type", type);
        // The only parameter is the dialog type, 1 for user status and 2 for token expiry.
        Reporter.report("heartbeat", "3.7.0", event, parameter);
    }
}

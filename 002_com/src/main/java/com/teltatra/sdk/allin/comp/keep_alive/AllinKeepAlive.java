/*
 * Lets the game turn background keep-alive on and off. It shares three static values between
 * calls: a trace id, the current notification entity and a keeping-alive flag. startKeepAlive
 * builds the entity from default strings plus optional params, hands it to the notification
 * manager, starts AllinForegroundService, sets the flag, and then sends a callback and a report.
 * stopKeepAlive stops the service, cancels the notification and clears the flag. keepAliveProgress
 * edits the same entity and redraws the notification only when the app is in the background and
 * the flag is set. Work for these three methods runs on the UI thread via ThreadUtil.executeUI.
 */
package com.teltatra.sdk.allin.comp.keep_alive;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.AppForegroundStatusManager;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.teltatra.sdk.allin.common_comp.CommonCompTemplate;
import com.teltatra.sdk.allin.comp.keep_alive.notification.AllinKeepALiveNotificationManager;
import com.teltatra.sdk.allin.comp.keep_alive.notification.AllinNotificationEntity;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;
import com.teltatra.sdk.allin.core.utils.ResourceManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 保活组件
 */
public class AllinKeepAlive extends CommonCompTemplate {

    private static final AllinKeepAlive sInstance = new AllinKeepAlive();

    private static AppForegroundStatusManager.AppForegroundChangeListener listener;

    /**
     * Empty until init runs; afterwards it tags every start and stop report.
     */
    private static String traceId = "";

    //当前通知栏对象
    private static AllinNotificationEntity mNotificationEntity = new AllinNotificationEntity();

    /**
     * Set by startKeepAlive and cleared by stopKeepAlive; keepAliveProgress reads it to decide
     * whether to redraw.
     */
    private static boolean keepingAlive = false;

    public static AllinKeepAlive getInstance() {
        return sInstance;
    }

    @Override
    public void attachBaseContext(Context context, String params) {
        //stop before start
        stopAllinService(context);
    }

    @Override
    public void init() {
        super.init();
        //生成traceId
        traceId = String.format("LIVE_%s_%d", AllinSystemUtils.getDeviceID(), System.currentTimeMillis());
    }

    /**
     * 开启保活
     * <p>
     * 参数                      类型    是否必传    参数描述
     * notificationTitle        String   N      通知标题
     * notificationContent      String   N      通知内容
     * notificationIcon         String   N      通知Icon
     */
    public void startKeepAlive(final Map<String, Object> params) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // A new entity replaces the old one, so progress settings from earlier
                // keepAliveProgress calls are reset.
                mNotificationEntity = new AllinNotificationEntity();
                //设置默认标题，内容
                mNotificationEntity.setTitle(ResourceManager.getString(ActivityStackManager.getInstance().getGameActivity(), "allin_keep_alive_title_default"));
                mNotificationEntity.setContent(ResourceManager.getString(ActivityStackManager.getInstance().getGameActivity(), "allin_keep_alive_content_default"));
                //更新标题
                if (params != null && params.containsKey("notificationTitle") && params.get("notificationTitle") instanceof String) {
                    mNotificationEntity.setTitle((String) params.get("notificationTitle"));
                }
                //更新内容
                if (params != null && params.containsKey("notificationContent") && params.get("notificationContent") instanceof String) {
                    mNotificationEntity.setContent((String) params.get("notificationContent"));
                }
                //更新图标
                if (params != null && params.containsKey("notificationIcon") && params.get("notificationIcon") instanceof String) {
                    mNotificationEntity.setIcon((String) params.get("notificationIcon"));
                }
                // The entity is handed to the notification manager before the service is started.
                AllinKeepALiveNotificationManager.getInstance().setNotificationEntity(mNotificationEntity);
                //开启保活
                startAllinService();
                keepingAlive = true;
                //回调
                BaseWrapperManager.getInstance().wrapperCallback("commonComp", "startKeepAlive", 1, "", null);
                Map<String, Object> reportParams = new HashMap<>();
                reportParams.put("code", 1);
                reportParams.put("traceId", traceId);
                Reporter.report(getName(), getVersion(), AllinKeepAliveConst.EVENT_LIVE_START, reportParams);
            }
        });
    }

    /**
     * 关闭保活
     */
    public void stopKeepAlive(Map<String, Object> map) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                //关闭保活
                stopAllinService(ActivityStackManager.getInstance().getGameActivity());
                keepingAlive = false;
                //回调
                BaseWrapperManager.getInstance().wrapperCallback("commonComp", "stopKeepAlive", 1, "", null);
                Map<String, Object> params = new HashMap<>();
                params.put("code", 1);
                params.put("traceId", traceId);
                Reporter.report(getName(), getVersion(), AllinKeepAliveConst.EVENT_LIVE_STOP, params);
            }
        });
    }

    public void stopKeepAliveInSeconds(Map<String, Object> params) {
        // "time" is in seconds, e.g. 5 gives a delay of 5 * 1000L = 5000 ms, computed as a long;
        // without the key nothing is scheduled.
        if (params != null && params.containsKey("time")) {
            int sec = (Integer) params.get("time");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //关闭保活
                    stopAllinService(ActivityStackManager.getInstance().getGameActivity());
                }
            }, sec * 1000L);
        }
    }

    @Override
    public String getName() {
        return "comp-keep-alive";
    }

    @Override
    public String getVersion() {
        return "3.7.0";
    }

    public void keepAliveProgress(final Map<String, Object> params) {
        // Updates the shared entity field by field: only keys present with the expected type
        // apply, so {"progress":40,"showProgress":true} changes those two and leaves the title and
        // content as they were.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                //进度条
                if (params != null && params.containsKey("progress") && params.get("progress") instanceof Integer) {
                    mNotificationEntity.setProgress((Integer) params.get("progress"));
                }
                //是否显示进度条
                if (params != null && params.containsKey("showProgress") && params.get("showProgress") instanceof Boolean) {
                    mNotificationEntity.setShowProgress((Boolean) params.get("showProgress"));
                }
                //进度条是否一直循环
                if (params != null && params.containsKey("progressIndeterminate") && params.get("progressIndeterminate") instanceof Boolean) {
                    mNotificationEntity.setIndeterminate((Boolean) params.get("progressIndeterminate"));
                }
                //更新标题
                if (params != null && params.containsKey("notificationTitle") && params.get("notificationTitle") instanceof String) {
                    mNotificationEntity.setTitle((String) params.get("notificationTitle"));
                }
                //更新内容
                if (params != null && params.containsKey("notificationContent") && params.get("notificationContent") instanceof String) {
                    mNotificationEntity.setContent((String) params.get("notificationContent"));
                }
                if (params != null && params.containsKey("downloadComplete") && params.get("downloadComplete") instanceof Boolean) {
                    mNotificationEntity.setComplete((Boolean) params.get("downloadComplete"));
                }
                AllinKeepALiveNotificationManager.getInstance().setNotificationEntity(mNotificationEntity);
                //如果在后台且正在保活，更新通知
                if (!ActivityStackManager.getInstance().isForeground() && keepingAlive) {
                    AllinKeepALiveNotificationManager.getInstance().updateNotification(ActivityStackManager.getInstance().getTopActivity());
                }
            }
        });
    }

    //启动service
    private void startAllinService() {
        // The service is started with the game activity as context.
        Intent keepAliveIntent = new Intent(ActivityStackManager.getInstance().getGameActivity(), AllinForegroundService.class);
        ActivityStackManager.getInstance().getGameActivity().startService(keepAliveIntent);
    }

    //关闭service
    private void stopAllinService(Context context) {
        // stopService on a service that is not running has no effect, so this can run before any
        // start; the notification is cancelled either way.
        Intent keepAliveIntent = new Intent(context, AllinForegroundService.class);
        context.stopService(keepAliveIntent);
        AllinKeepALiveNotificationManager.getInstance().cancelNotification();
    }
}

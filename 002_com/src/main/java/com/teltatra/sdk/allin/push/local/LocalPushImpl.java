/*
 * Implements the local push entry points: scheduling and cancelling alarm-driven notifications and
 * reporting their arrival and click. scheduleLocalNotification validates the caller's map in a
 * fixed order and stops at the first failure with its code. When every check passes, it hands id,
 * title, body, payload, first fire time and repeat interval to NotificationHelper and answers code
 * 1. Answers go back through BaseWrapperManager under the push module. Each call, arrival and
 * click is reported through Reporter with this plugin's name and version.
 */
package com.teltatra.sdk.allin.push.local;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.Gson;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.push.common.NotificationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LocalPushImpl {

    private LocalPushImpl() {

    }

    /**
     * Holder-class idiom: the JVM creates the instance on the first getInstance call, once and
     * without explicit locking.
     */
    private static class InstanceImpl {
        private static final LocalPushImpl mInstance = new LocalPushImpl();
    }

    public static LocalPushImpl getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Each failed check answers once and returns. The order is: empty map 20809, notifications off
     * 20800, id 20801, title 20802, body 20803, payload 20808, pushMode 20807, delay 20804 or
     * 20805, dateComponents 20806.
     */
    public void scheduleLocalNotification(Map<String, Object> params) {
        if (params == null || params.size() == 0) {
            callback(20809);
            return;
        }
        if (!NotificationUtil.areNotificationsEnabled(AllinBaseManager.getInstance().getContext())) {
            callback(20800);
            return;
        }
        //校验id
        if (!params.containsKey("id") ||
                !(params.get("id") instanceof Integer)) {
            // The id must be an Integer instance; a Long or Double of the same value fails here.
            callback(20801);
            return;
        }
        //校验title
        if (!params.containsKey("title") ||
                !(params.get("title") instanceof String) ||
                TextUtils.isEmpty((String) params.get("title"))) {
            callback(20802);
            return;
        }
        //校验body
        if (!params.containsKey("body") ||
                !(params.get("body") instanceof String) ||
                TextUtils.isEmpty((String) params.get("body"))) {
            callback(20803);
            return;
        }
        //校验payload
        String payload = "";
        // payload is optional, but when present it must be a string that parses as a JSON object;
        // otherwise it stays an empty string.
        if (params.containsKey("payload")) {
            if (!isPayLoadValid(params.get("payload"))) {
                callback(20808);
                return;
            }
            payload = (String) params.get("payload");
        }
        //校验推送时间模式
        int pushMode = 0;
        // Mode 0 schedules after delayInSeconds and mode 1 at the calendar time in dateComponents;
        // an absent pushMode means 0.
        if (params.containsKey("pushMode")) {
            if (!(params.get("pushMode") instanceof Integer)) {
                callback(20807);
                return;
            }
            pushMode = (Integer) params.get("pushMode");
            if (pushMode != 0 && pushMode != 1) {
                callback(20807);
                return;
            }
        }
        boolean isRepeat = false;
        //校验是否重复
        if (params.containsKey("isRepeat") && params.get("isRepeat") instanceof Boolean) {
            // A missing or non-Boolean isRepeat leaves the notification firing once.
            isRepeat = (boolean) params.get("isRepeat");
        }
        long realInterval;
        if (pushMode == 0) {
            //判断是否存在delayInSeconds
            if (!params.containsKey("delayInSeconds")) {
                callback(20804);
                return;
            }
            if (!(params.get("delayInSeconds") instanceof Integer) ||
                    (int) (params.get("delayInSeconds")) < 0) {
                callback(20804);
                return;
            }
            int delayInSeconds = (int) (params.get("delayInSeconds"));
            // A repeating delay must be at least 60 seconds, while a one-shot delay of 0 fires at
            // once.
            if (isRepeat && delayInSeconds < 60) {
                callback(20805);
                return;
            }
            // Multiplying by a long keeps large delays from overflowing int. Example: 90 seconds
            // with isRepeat gives a first fire at now + 90000 ms and a 90000 ms period; without
            // isRepeat the period is 0, which means a single alarm.
            long delayInMillis = delayInSeconds * 1000L;
            realInterval = isRepeat ? delayInMillis : 0;
            NotificationHelper.addNotification(
                    (int) params.get("id"),
                    (String) params.get("title"),
                    (String) params.get("body"),
                    payload,
                    System.currentTimeMillis() + delayInMillis,
                    realInterval
            );
            Map<String, Object> reportParams = new HashMap<>();
            reportParams.put("push_task_id", params.get("id"));
            reportParams.put("push_mode", pushMode);
            reportParams.put("is_repeat", isRepeat);
            reportParams.put("delay_in_seconds", delayInSeconds);
            reportParams.put("payload", payload);
            reportParams.put("timestamp", System.currentTimeMillis());
            Reporter.reportBySDKId(getPluginName(), getPluginVersion(), "hive", "allin_sdk_local_push_call", reportParams);
        } else {
            //校验DateComponents
            if (!params.containsKey("dateComponents")) {
                callback(20806);
                return;
            }
            Object timeParams = params.get("dateComponents");
            try {
                // Round-trips the value through JSON so that a map with dayInMonth, dayInWeek,
                // hour, minute and second keys fills DateComponent; Gson ignores unknown keys.
                DateComponent dateComponent = new Gson().fromJson(new Gson().toJson(timeParams), DateComponent.class);
                if (!dateComponent.paramsValid()) {
                    callback(20806);
                    return;
                }
                // For a one-shot, getFirstTime still rolls a past time forward by the period
                // implied by the set fields, but the alarm itself does not repeat.
                realInterval = isRepeat ? dateComponent.getInterval() : 0;
                NotificationHelper.addNotification((int) params.get("id"),
                        (String) params.get("title"),
                        (String) params.get("body"),
                        payload,
                        dateComponent.getFirstTime(),
                        realInterval);
                Map<String, Object> reportParams = new HashMap<>();
                reportParams.put("push_task_id", params.get("id"));
                reportParams.put("push_mode", pushMode);
                reportParams.put("is_repeat", isRepeat);
                reportParams.put("date_components", dateComponent);
                reportParams.put("payload", payload);
                reportParams.put("timestamp", System.currentTimeMillis());
                Reporter.reportBySDKId(getPluginName(), getPluginVersion(), "hive", "allin_sdk_local_push_call", reportParams);
            } catch (Exception ignore) {
                // Gson conversion errors, and anything thrown while scheduling or reporting, also
                // answer 20806.
                callback(20806);
                return;
            }
        }
        // Success answers code 1 with the id echoed in a JSON object.
        try {
            JSONObject json = new JSONObject();
            json.put("id", params.get("id"));
            callback(1, "", json);
        } catch (Exception ignore) {
            ignore.printStackTrace();
            callback(20809, ignore.getMessage(), null);
        }
    }


    @SuppressWarnings("unchecked")
    public void cancelLocalNotification(Map<String, Object> params) {
        Object taskIds = params.get("ids");
        try {
            int[] taskIdArray = new Gson().fromJson(new Gson().toJson(taskIds), int[].class);
            Map<String, Object> reportParams = new HashMap<>();
            reportParams.put("push_task_ids", taskIds.toString());
            reportParams.put("timestamp", System.currentTimeMillis());
            Reporter.reportBySDKId(getPluginName(), getPluginVersion(), "hive", "allin_sdk_local_push_cancel_call", reportParams);
            NotificationHelper.cancel(taskIdArray);
            BaseWrapperManager.getInstance().wrapperCallback(
                    "push",
                    "cancelLocalNotification",
                    1,
                    "",
                    null);
        } catch (Exception e) {
            BaseWrapperManager.getInstance().wrapperCallback(
                    "push",
                    "cancelLocalNotification",
                    20810,
                    "params error",
                    null);
        }
        if (taskIds instanceof ArrayList) {
            ArrayList<Object> checkTaskIds = (ArrayList<Object>) taskIds;
            boolean isAllIntList = true;
            for (Object o : checkTaskIds) {
                if (!(o instanceof Integer)) {
                    isAllIntList = false;
                }
            }
        }
    }

    /**
     * Records an arrival and whether the game is in the foreground;
     * NotificationHelper.showNotification calls it before deciding whether to post.
     */
    public void reportArrive(int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("push_task_id", id);
        params.put("is_foreground", ActivityStackManager.getInstance().isForeground());
        params.put("arrive_timestamp", System.currentTimeMillis());
        Reporter.reportBySDKId(getPluginName(), getPluginVersion(), "hive", "allin_sdk_local_push_arrive", params);
    }

    /**
     * Records a click; LocalNotificationTransitActivity calls it with the pushId extra.
     */
    public void reportClick(int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("push_task_id", id);
        params.put("click_timestamp", System.currentTimeMillis());
        Reporter.reportBySDKId(getPluginName(), getPluginVersion(), "hive", "allin_sdk_local_push_click", params);
    }

    public void callback(int code) {
        callback(code, "", null);
    }

    /**
     * Every answer from this method is tagged scheduleLocalNotification; code 1 means success and
     * the 208xx codes name the failed check.
     */
    public void callback(int code, String errMsg, JSONObject jsonObject) {
        BaseWrapperManager.getInstance().wrapperCallback(
                "push",
                "scheduleLocalNotification",
                code,
                errMsg,
                jsonObject);
    }

    /**
     * Accepts only strings that parse as a JSON object: "{}" passes, while "[1]", plain text or a
     * non-string fails.
     */
    private boolean isPayLoadValid(Object payload) {
        if (!(payload instanceof String)) {
            return false;
        }
        try {
            new JSONObject((String) payload);
        } catch (Exception ignore) {
            return false;
        }
        return true;
    }

    /**
     * The name and version go with every report this class sends.
     */
    public String getPluginName() {
        return "push-local";
    }

    public String getPluginVersion() {
        return "3.7.0";
    }
}

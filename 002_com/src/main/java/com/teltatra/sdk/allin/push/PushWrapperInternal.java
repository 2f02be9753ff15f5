/*
 * Loads the push plugins named in the push config and relays lifecycle events, init parameters and
 * named function calls to each of them in load order. It also answers two notification calls
 * itself, checking whether notifications are enabled or requesting the notification permission,
 * and reports those results through wrapperCallback under the push module. attachBaseContext must
 * run first, since it fills the list the other methods walk; after a bad config those methods do
 * nothing.
 */
package com.teltatra.sdk.allin.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.PermissionUtil;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.utils.ClassUtils;
import com.teltatra.sdk.allin.core.utils.KwaiJSON;
import com.teltatra.sdk.allin.core.utils.ResourceManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;
import com.teltatra.sdk.allin.plugin.permission.AllinPermission;
import com.teltatra.sdk.allin.plugin.permission.PermissionUnit;
import com.teltatra.sdk.allin.plugin.permission.RequestParams;
import com.teltatra.sdk.allin.plugin.permission.callback.OnRequestPermissionCallback;
import com.teltatra.sdk.allin.plugin.permission.internal.entity.SinglePermissionResult;
import com.teltatra.sdk.allin.push.common.NotificationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushWrapperInternal extends WrapperLifecycleTemplate {
    public static final String TAG = "PushWrapperInternal";

    /**
     * Plugins that loaded and received attachBaseContext, kept in config order; each lifecycle,
     * init and function call iterates this list.
     */
    private List<PushTemplate> mTemplateList = new ArrayList<>();
    /**
     * Holds the same plugin objects as mTemplateList, typed for callers of getImplList.
     */
    private List<WrapperLifecycleTemplate> mImplList = new ArrayList<>();


    /**
     * A config that fails to parse, or has no sdk_list entries, logs an error and loads nothing.
     * Each object entry must name, in plugin_class_name, a class that passes ClassUtils.checkClass
     * against PushTemplate. Non-object entries are skipped and failed classes are logged, and
     * neither stops later entries. Calling this again appends to the existing lists.
     */
    void attachBaseContext(Application app, Context base, String pushConfig) {
        JSONObject config = KwaiJSON.parseObject(pushConfig);
        if (config == null) {
            Flog.e(TAG, "push module init failed, please check config file");
            return;
        }

        JSONArray pluginArray = config.optJSONArray("sdk_list");
        if (pluginArray == null || pluginArray.length() == 0) {
            Flog.e(TAG, "push module init failed, please check config file");
            return;
        }

        for (int i = 0; i < pluginArray.length(); i++) {
            JSONObject pluginObject = pluginArray.optJSONObject(i);
            if (pluginObject == null) {
                continue;
            }

            String pluginClassName = pluginObject.optString("plugin_class_name");
            PushTemplate template = null;
            if (ClassUtils.checkClass(pluginClassName, PushTemplate.class)) {
                template = ClassUtils.getInstance(pluginClassName, PushTemplate.class);
            }

            if (template != null) {
                // The plugin gets its own sdk_list entry as its config string and is attached
                // before it is added, so later calls reach only attached plugins.
                template.attachBaseContext(app, base, pluginObject.toString());
                mTemplateList.add(template);
                mImplList.add(template);
                Flog.d(TAG, "load push plugin succsss for " +pluginClassName);
            } else {
                Flog.e(TAG, "load push plugin failed for " +pluginClassName + ", cannot invoke attachBaseContext");
            }
        }
    }


    public void onAppCreate(Context context) {
        for (PushTemplate next : mTemplateList) {

            next.onAppCreate(context);
        }
    }


    /**
     * Each lifecycle method below calls the plugins in list order; an exception from one plugin
     * propagates out, and the remaining plugins are not called.
     */
    @Override
    public void onStart() {
        for (PushTemplate next : mTemplateList) {
            next.onStart();
        }
    }

    @Override
    public void onResume() {
        for (PushTemplate next : mTemplateList) {
            next.onResume();
        }
    }

    @Override
    public void onPause() {
        for (PushTemplate next : mTemplateList) {
            next.onPause();
        }
    }

    @Override
    public void onStop() {
        for (PushTemplate next : mTemplateList) {
            next.onStop();
        }
    }

    @Override
    public void onRestart() {
        for (PushTemplate next : mTemplateList) {
            next.onRestart();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (PushTemplate next : mTemplateList) {
            next.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PushTemplate next : mTemplateList) {
            next.onActivityResult(requestCode, resultCode, data);
        }
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (PushTemplate next : mTemplateList) {
            next.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (PushTemplate next : mTemplateList) {
            next.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Acts only on request code 10001 and only on entries for the notification permission. A
     * granted entry is always reported, and a denied one is reported unless the settings screen is
     * opened instead.
     */
    private void onNotificationPermissionResult(int requestCode, String[] permissions,
                                                int[] grantResults){
        if(requestCode == 10001){
            for(int i = 0; i < permissions.length; i++){
                if ("android.permission.POST_NOTIFICATIONS".equals(permissions[i])) {
                    // Granted needs a result at the same index equal to 0, the granted value; a
                    // null or shorter results array counts as denied.
                    boolean granted = grantResults != null && grantResults.length > i &&
                            grantResults[i] == 0;

                    if(!granted){
                        Activity activity = ActivityStackManager.getInstance().getGameActivity();
                        // shouldShowRequestPermissionRationale exists from API 23, hence the
                        // version check. When it returns false after a denial, notification
                        // settings open and the method returns with no callback, which also skips
                        // any later entries.
                        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!activity.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                                NotificationUtil.openNotification(AllinBaseManager.getInstance().getContext());
                                return;
                            }
                        }
                    }

                    onCallbackPermission(granted);

                }
            }
        }

    }

    /**
     * Reports {"granted": true|false} for requestNotificationPermission with status code 1 either
     * way, so callers must read the outcome from granted. A JSONException leaves the object empty,
     * but the callback is still sent.
     */
    private void onCallbackPermission(boolean granted){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("granted",granted);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseWrapperManager.getInstance().wrapperCallback("push", "requestNotificationPermission", 1, "", jsonObject);
    }


    @Override
    public void onDestroy() {
        for (PushTemplate next : mTemplateList) {
            next.onDestroy();
        }
    }


    /**
     * Each plugin receives the same baseInitParams map, in load order.
     */
    void init(Map<String, String> baseInitParams, OnWrapperListener listener) {
        for (PushTemplate next : mTemplateList) {
            next.init(baseInitParams);
        }
    }

    /**
     * Invokes funcName by reflection on each plugin under the push module, without a callback;
     * return values are discarded.
     */
    public void callFunction(String funcName, Map<String, Object> param) {

        for (PushTemplate next : mTemplateList) {
            ClassUtils.invokeWithoutCallback(next, "push", funcName, param);
        }
    }


    /**
     * param is not read. The result goes out as {"enable": bool} with status 1; if the check
     * throws, the object is sent without the enable key.
     */
    public void areNotificationsEnabled(Map<String, Object> param){

        JSONObject re = new JSONObject();
        try {
            re.put("enable",NotificationUtil.areNotificationsEnabled(AllinBaseManager.getInstance().getContext()));
        }catch (Exception e){
            e.printStackTrace();
        }
        BaseWrapperManager.getInstance().wrapperCallback("push", "areNotificationsEnabled", 1, "", re);

    }


    /**
     * With no game activity the method logs and returns without any callback, so the caller gets
     * no result in that case.
     */
    public void requestNotificationPermission(Map<String, Object> param){

        Activity gameActivity = ActivityStackManager.getInstance().getGameActivity();

        if(null == gameActivity){
            Flog.e(TAG, "activity cannot be null, requestNotificationPermission failed");
            return;
        }

        boolean enable = NotificationUtil.areNotificationsEnabled(gameActivity);

        // From API 33 notifications need a runtime permission, which is requested only when it is
        // missing and notifications are disabled. For example, with the permission granted but
        // notifications turned off in settings, the first check is false, so true is reported
        // without a prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if(!PermissionUtil.checkPermission(gameActivity, "android.permission.POST_NOTIFICATIONS")
            && !enable){
                PermissionUnit permissionUnit = new PermissionUnit(
                        "android.permission.POST_NOTIFICATIONS", ResourceManager.getString(gameActivity, "allin_teltatra_permission_notification_desc"),
                        ResourceManager.getString(gameActivity, "allin_teltatra_permission_notification_setting")
                );
                // The request is built on the main activity from ActivityLifeCycleManager, not on
                // the game activity checked above.
                RequestParams requestPermission = new RequestParams(ActivityLifeCycleManager.ins().getMainActivity());
                AllinPermission.requestPermission(requestPermission.permission(permissionUnit).setRequestPermissionCallback(new OnRequestPermissionCallback() {
                            @Override
                            public void onSinglePermission(SinglePermissionResult result) {
                                super.onSinglePermission(result);
                                // A null result is reported as denied.
                                boolean granted = result != null && result.isGranted;
                                onCallbackPermission(granted);
                            }
                        }));
            }else{
                onCallbackPermission(true);
            }
        }else{
            // Below API 33 there is no runtime permission to request. Disabled notifications open
            // the system settings, and false is reported at once, without waiting for the user's
            // choice there.
            if(!enable){
                NotificationUtil.openNotification(AllinBaseManager.getInstance().getContext());
                onCallbackPermission(false);
            }else{
                onCallbackPermission(true);
            }
        }
    }

    /**
     * Returns the field itself, so changes made by callers change this object's list.
     */
    public List<WrapperLifecycleTemplate> getImplList() {
        return mImplList;
    }
}

/*
 * Validates a permission request, runs it on the UI thread through PermissionX, and reports the
 * outcome through one of two callback styles. requestPermission normalizes the parameters: it
 * picks the callback, lets extraParams override the dialog flag, and builds the unit list. request
 * then checks the activity, each unit, the manifest declarations and the static sAlreadyRequesting
 * flag before choosing a dialog or plain result callback. Failures and completed requests both end
 * in onRequestResult, which clears the shared flag and shapes the result for the callback type.
 * forwardToSettings runs separately and does not touch the flag.
 */
package com.teltatra.sdk.allin.plugin.permission.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.Gson;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.plugin.permission.AllinPermission;
import com.teltatra.sdk.allin.plugin.permission.PermissionUnit;
import com.teltatra.sdk.allin.plugin.permission.RequestParams;
import com.teltatra.sdk.allin.plugin.permission.callback.IPermissionCallback;
import com.teltatra.sdk.allin.plugin.permission.callback.OnRequestPermissionCallback;
import com.teltatra.sdk.allin.plugin.permission.callback.OnSinglePermissionCallback;
import com.teltatra.sdk.allin.plugin.permission.internal.entity.MultiPermissionResult;
import com.teltatra.sdk.allin.plugin.permission.internal.entity.SinglePermissionResult;
import com.teltatra.sdk.allin.plugin.permission.internal.request.CommonRequestCallback;
import com.teltatra.sdk.allin.plugin.permission.internal.request.UseSDKDialogCallback;
import com.teltatra.sdk.allin.plugin.permission.permissionx.PermissionX;
import com.teltatra.sdk.allin.plugin.permission.permissionx.callback.ForwardSettingsCallback;
import com.teltatra.sdk.allin.plugin.permission.permissionx.callback.RequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class PermissionInternal {

    /**
     * Reuses the public API's log tag, so entries from this class appear under the same tag as the
     * API's own logs.
     */
    public static final String TAG = AllinPermission.TAG;

    /**
     * Set just before a request is launched and cleared in onRequestResult on every outcome,
     * including validation failures, except the rejection of a concurrent request.
     */
    private static AtomicBoolean sAlreadyRequesting = new AtomicBoolean();

    public PermissionInternal() {
    }

    public static void requestPermission(RequestParams requestParams) {
        // A null params object is only logged, because there is no callback to report to.
        if (requestParams == null) {
            Flog.e(TAG, "requestParams cannot be null");
            return;
        }
        Activity activity = requestParams.getActivity();
        // When both callbacks are set, the request-style callback wins and the single-permission
        // callback is ignored.
        IPermissionCallback permissionCallback = requestParams.getRequestPermissionCallback() != null
                ? requestParams.getRequestPermissionCallback() : requestParams.getOnSinglePermissionCallback();

        boolean useSdkDialog = requestParams.isUseSdkDialog();
        // Any exception while reading extraParams, such as a null map or a non-String value, is
        // caught and printed, so the request continues with the values set directly on
        // requestParams.
        Map<String, Object> extraParams = requestParams.getExtraParams();
        try {
            if (extraParams.containsKey("useSdkDialog")) {
                // Only the text "true" in any letter case gives true. For example, Boolean.TRUE
                // becomes "true" and gives true, while "yes" or a null value (which becomes
                // "null") gives false.
                useSdkDialog = Boolean.parseBoolean(String.valueOf(extraParams.get("useSdkDialog")));
                Flog.d(TAG,"parse extraParams, useSdkDialog: " + useSdkDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<PermissionUnit> permissionUnitList = requestParams.getPermissionList();
        // The sources are tried in order: the permission list first, then the single unit, then
        // the extraParams keys.
        if (permissionUnitList == null || permissionUnitList.isEmpty()) {
            PermissionUnit permissionUnit = requestParams.getPermissionUnit();
            if (permissionUnit == null) {
                try {
                    // A missing key becomes an empty string, so a unit built without "permission"
                    // fails later in request with CODE_EMPTY_PERMISSION rather than here.
                    String permission = extraParams.containsKey("permission") ? (String) extraParams.get("permission") : "";
                    String permissionDesc = extraParams.containsKey("permission_desc") ? (String) extraParams.get("permission_desc") : "";
                    String guideToSettings = extraParams.containsKey("guide_to_settings") ? (String) extraParams.get("guide_to_settings") : "";
                    permissionUnit = new PermissionUnit(permission, permissionDesc, guideToSettings);
                    Flog.d(TAG, "parse extraParams, permissionUnit: "+ new Gson().toJson(permissionUnit));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The list stays empty if building the unit threw, and request then reports
            // CODE_EMPTY_PERMISSION through the callback.
            permissionUnitList = new ArrayList<>();
            if (permissionUnit != null) {
                permissionUnitList.add(permissionUnit);
            }
        }
        request(activity, useSdkDialog, permissionUnitList, permissionCallback);
    }

    /**
     * Each validation failure is reported synchronously on the caller's thread, and the first
     * failing check decides the code. Only a request that passes every check reaches PermissionX.
     */
    private static void request(Activity activity, boolean useSdkDialog, List<PermissionUnit> permissionUnitList,
                                IPermissionCallback permissionCallback) {

        if (activity == null) {
            onRequestFailed(activity, permissionUnitList, permissionCallback,
                    Constants.Code.CODE_NULL_ACTIVITY, "activity cannot be null");
            return;
        }

        if (permissionUnitList == null || permissionUnitList.isEmpty()) {
            onRequestFailed(activity, permissionUnitList, permissionCallback,
                    Constants.Code.CODE_EMPTY_PERMISSION, "permissionUnits cannot be null");
            return;
        }

        // Keyed by permission name, so duplicate units collapse into one request and the last
        // one's texts win. For example, two CAMERA units with descriptions "A" then "B" give one
        // CAMERA request with description "B".
        Set<String> permissionSet = new HashSet<>();
        Map<String, String> permissionDescMap = new HashMap<>();
        Map<String, String> permissionGuideToSettingMap = new HashMap<>();
        for (PermissionUnit permissionUnit : permissionUnitList) {
            String permission = permissionUnit.getPermission();
            String permissionDesc = permissionUnit.getPermissionDesc();
            String guideToSettings = permissionUnit.getGuideToSettings();

            // Validation stops at the first bad unit, and none of the units are requested.
            if (TextUtils.isEmpty(permission)) {
                onRequestFailed(activity, permissionUnitList, permissionCallback,
                        Constants.Code.CODE_EMPTY_PERMISSION, "permission cannot be null");
                return;
            }

            // The description and settings-guide texts are required only with the SDK dialog,
            // because they are passed on to UseSDKDialogCallback.
            if (useSdkDialog && TextUtils.isEmpty(permissionDesc)) {
                onRequestFailed(activity, permissionUnitList, permissionCallback,
                        Constants.Code.CODE_EMPTY_PERMISSION_DESC, "permission_desc cannot be null");
                return;
            }

            if (useSdkDialog && TextUtils.isEmpty(guideToSettings)) {
                onRequestFailed(activity, permissionUnitList, permissionCallback,
                        Constants.Code.CODE_EMPTY_GUIDE_TO_SETTINGS, "guide_to_settings cannot be null");
                return;
            }

            // Undeclared permissions are rejected here, before any prompt, with
            // CODE_PERMISSION_NOT_DECLARED.
            if (!PermissionX.isPermissionDeclared(activity, permission)) {
                onRequestFailed(activity, permissionUnitList, permissionCallback,
                        Constants.Code.CODE_PERMISSION_NOT_DECLARED, "please declare permission on the AndroidManifest.xml first");
                return;
            }

            permissionSet.add(permission);
            permissionDescMap.put(permission, permissionDesc);
            permissionGuideToSettingMap.put(permission, guideToSettings);
        }

        // This check runs only after every unit validates, so a malformed request reports its own
        // validation code rather than the busy code.
        if (sAlreadyRequesting.get()) {
            onRequestFailed(activity, permissionUnitList, permissionCallback,
                    Constants.Code.CODE_REQUESTING_PERMISSION, "already requesting permission now, cannot request at the same time");
            return;
        }
        // The flag is set on the caller's thread before the work is posted to the UI thread. A
        // second call that arrives before the posted task runs is therefore already rejected as
        // busy.
        sAlreadyRequesting.set(true);

        // The dialog variant receives the per-permission texts collected above, while the plain
        // variant needs only the caller's callback.
        RequestCallback requestCallback = useSdkDialog
                ? newUseSDKDialogCallback(activity, permissionDescMap, permissionGuideToSettingMap, permissionCallback)
                : newCommonRequestCallback(permissionCallback);

        // PermissionX is started on the UI thread, and the runnable captures the validated set,
        // the dialog flag and the chosen callback.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                PermissionX.init(activity)
                        .permissions(permissionSet)
                        .setForwardSettingsAfterDenied(useSdkDialog) //仅在使用SDK弹框时，拒绝后引导至设置页
                        .request(requestCallback);
            }
        });

    }

    /**
     * Both factory methods send the PermissionX outcome to onRequestSuccess, so the code is
     * CODE_SUCCESS even when some permissions were denied. A denial shows only in the lists.
     */
    private static RequestCallback newUseSDKDialogCallback(Activity activity, Map<String, String> permissionDescMap,
                                                           Map<String, String> permissionGuideToSettingMap,
                                                           IPermissionCallback permissionCallback) {
        return new UseSDKDialogCallback(activity, permissionDescMap, permissionGuideToSettingMap) {
            @Override
            public void onResult(List<String> grantedPermissions, List<String> deniedPermissions) {
                onRequestSuccess(permissionCallback, grantedPermissions, deniedPermissions);
            }
        };
    }

    /**
     * Used when useSdkDialog is false; no description or settings text is needed.
     */
    private static RequestCallback newCommonRequestCallback(IPermissionCallback permissionCallback) {
        return new CommonRequestCallback(){
            @Override
            public void onResult(List<String> grantedPermissions, List<String> deniedPermissions) {
                onRequestSuccess(permissionCallback, grantedPermissions, deniedPermissions);
            }
        };
    }

    /**
     * The callback gets each unit's current grant state rather than empty lists, so it still
     * learns which permissions are already held. For example, with CAMERA held and LOCATION not, a
     * busy rejection yields granted [CAMERA], denied [LOCATION] and code 20704.
     */
    private static void onRequestFailed(Context context, List<PermissionUnit> permissionUnitList,
                                        IPermissionCallback permissionCallback, int code, String msg) {

        List<String> grantedPermissions = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();

        if (permissionUnitList != null) {
            for (PermissionUnit permissionUnit : permissionUnitList) {
                // Null units are skipped, so they appear in neither list.
                if (permissionUnit == null) {
                    continue;
                }
                String permission = permissionUnit.getPermission();
                if (PermissionX.isGranted(context, permissionUnit.getPermission())) {
                    grantedPermissions.add(permission);
                } else {
                    deniedPermissions.add(permission);
                }
            }
        }

        onRequestResult(permissionCallback, code, msg, grantedPermissions, deniedPermissions);
    }

    /**
     * Always reports code 1 with an empty message; the two lists carry the actual grant outcome.
     */
    private static void onRequestSuccess(IPermissionCallback permissionCallback,
                                         List<String> grantedPermissions, List<String> deniedPermissions) {
        onRequestResult(permissionCallback, Constants.Code.CODE_SUCCESS, "",
                grantedPermissions, deniedPermissions);
    }

    private static void onRequestResult(IPermissionCallback permissionCallback,
                                        int resultCode, String msg,
                                        List<String> grantedPermissions, List<String> deniedPermissions) {

        // Cleared before the callback runs, so the callback itself may start a new request.
        // A rejection for an already running request leaves the flag to that request.
        if (resultCode != Constants.Code.CODE_REQUESTING_PERMISSION) {
            sAlreadyRequesting.set(false);
        }

        if (permissionCallback instanceof OnRequestPermissionCallback) {
            // For the request-style callback, the combined size of both lists picks the result
            // shape. For example, granted [CAMERA] and denied [] give a total of 1 and a single
            // result. A total of 0, as after an empty-list failure, goes to onMultiPermission with
            // two empty lists.
            int totalPermissions = (grantedPermissions != null? grantedPermissions.size() : 0) +
                    (deniedPermissions != null? deniedPermissions.size() : 0);
            if (totalPermissions == 1) {
                String permission;
                boolean isGranted;
                // With exactly one permission in total, an empty granted list means the denied
                // list holds that permission, so get(0) on it finds an element.
                if (grantedPermissions != null && !grantedPermissions.isEmpty()) {
                    permission = grantedPermissions.get(0);
                    isGranted = true;
                } else {
                    permission = deniedPermissions.get(0);
                    isGranted = false;
                }
                SinglePermissionResult singlePermissionResult = new SinglePermissionResult(resultCode,
                        msg, permission, isGranted);
                // Denied for good only when the system will no longer show a rationale after asking.
                Activity last = ActivityLifeCycleManager.ins().getLastActivity();
                // Failure codes never mark a permanent denial, since no prompt was shown. The
                // check uses the lifecycle manager's last activity because the request's activity
                // is not passed to this method. The SDK gate restricts the rationale check to API
                // 23 and above.
                singlePermissionResult.isPermanentDenied = !isGranted && resultCode == Constants.Code.CODE_SUCCESS
                        && last != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !last.shouldShowRequestPermissionRationale(permission);
                ((OnRequestPermissionCallback) permissionCallback).onSinglePermission(singlePermissionResult);
                // Logged after the callback returns, so this entry follows anything the callback
                // itself logs.
                Flog.d(TAG, "onRequestResult, singlePermissionResult = "+ new Gson().toJson(singlePermissionResult));
            } else {
                MultiPermissionResult multiPermissionResult = new MultiPermissionResult(resultCode,
                        msg, grantedPermissions, deniedPermissions);
                ((OnRequestPermissionCallback) permissionCallback).onMultiPermission(multiPermissionResult);
                Flog.d(TAG, "onRequestResult, multiPermissionResult = "+ new Gson().toJson(multiPermissionResult));
            }

        } else if (permissionCallback instanceof OnSinglePermissionCallback) {
            // The legacy callback receives only one permission, and granted ones take precedence.
            // For example, granted [CAMERA] with denied [LOCATION] reports "CAMERA" as granted,
            // and the LOCATION denial is not passed on. Two empty lists report "" and false.
            String permission;
            boolean isGranted;
            if (grantedPermissions != null && !grantedPermissions.isEmpty()) {
                permission = grantedPermissions.get(0);
                isGranted = true;
            } else if (deniedPermissions == null || deniedPermissions.isEmpty()) {
                permission = "";
                isGranted = false;
            } else {
                permission = deniedPermissions.get(0);
                isGranted = false;
            }
            Flog.d(TAG, "onRequestResult: " + permission + " isGranted: " + isGranted + ", code: "+ resultCode + ", msg: "+ msg);
            ((OnSinglePermissionCallback) permissionCallback).onResult(resultCode, msg, permission, isGranted);
        } else {
            // Reached when neither callback was set. The result is only logged, and the flag has
            // already been cleared above.
            Flog.e(TAG, "unknown permissionCallback:" + permissionCallback);
        }
    }

    /**
     * Opens the settings flow for the given permissions on the UI thread. It never reads or sets
     * sAlreadyRequesting, so it is not blocked by a request in progress.
     */
    public static void forwardToSettings(Activity activity, Set<String> permissionSet, ForwardSettingsCallback forwardSettingsCallback) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                PermissionX.init(activity)
                        .permissions(permissionSet)
                        .startForwardToSettings(forwardSettingsCallback);
            }
        });

    }
}

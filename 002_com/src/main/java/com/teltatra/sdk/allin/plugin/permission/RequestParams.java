/*
 * Builder-style holder for the options of one permission request: the activity, whether the SDK's
 * own dialog is used, one permission unit or a list of units, a result callback, and extra
 * parameters. Each setter returns this, so calls can be chained before the object is passed to
 * AllinPermission.requestPermission.
 */
package com.teltatra.sdk.allin.plugin.permission;

import android.app.Activity;

import com.teltatra.sdk.allin.plugin.permission.callback.OnRequestPermissionCallback;
import com.teltatra.sdk.allin.plugin.permission.callback.OnSinglePermissionCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

    private Activity activity;

    /**
     * Defaults to true until useSdkDialog(false) is called.
     */
    private boolean useSdkDialog = true;

    @Deprecated
    private boolean isOverseaEnv;

    /**
     * The single unit and the list are set independently. Nothing here stops both from being set,
     * or both from being left null.
     */
    private PermissionUnit permissionUnit;

    private List<PermissionUnit> permissionUnitList;

    @Deprecated
    private OnSinglePermissionCallback onSinglePermissionCallback;

    private OnRequestPermissionCallback onRequestPermissionCallback;

    private Map<String, Object> extraParams;

    public RequestParams(Activity activity) {
        this.activity = activity;
    }

    @Deprecated
    public RequestParams(boolean isOverseaEnv) {
        this.isOverseaEnv = isOverseaEnv;
    }

    public Activity getActivity() {
        return activity;
    }

    @Deprecated
    public RequestParams setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public RequestParams useSdkDialog(boolean useSdkDialog) {
        this.useSdkDialog = useSdkDialog;
        return this;
    }

    public boolean isUseSdkDialog() {
        return useSdkDialog;
    }

    @Deprecated
    public boolean isOverseaEnv() {
        return isOverseaEnv;
    }

    public Map<String, Object> getExtraParams() {
        // When no map has been set, a new empty map is returned on each call, so entries put into
        // it are not kept. A map given to a setter is returned as the same object.
        return extraParams == null ? new HashMap<>() : extraParams;
    }

    @Deprecated
    public RequestParams setRawParams(Map<String, Object> rawParams) {
        this.extraParams = rawParams;
        return this;
    }

    public RequestParams setExtraParams(Map<String, Object> extraParams) {
        this.extraParams = extraParams;
        return this;
    }

    public PermissionUnit getPermissionUnit() {
        return permissionUnit;
    }

    public RequestParams permission(PermissionUnit permissionUnit) {
        this.permissionUnit = permissionUnit;
        return this;
    }

    public List<PermissionUnit> getPermissionList() {
        return permissionUnitList;
    }

    public RequestParams permissionList(List<PermissionUnit> permissionList) {
        this.permissionUnitList = permissionList;
        return this;
    }

    @Deprecated
    public RequestParams setPermissionUnit(PermissionUnit permissionUnit) {
        this.permissionUnit = permissionUnit;
        return this;
    }

    @Deprecated
    public OnSinglePermissionCallback getOnSinglePermissionCallback() {
        return onSinglePermissionCallback;
    }

    @Deprecated
    public RequestParams setOnSinglePermissionCallback(OnSinglePermissionCallback onSinglePermissionCallback) {
        this.onSinglePermissionCallback = onSinglePermissionCallback;
        return this;
    }

    public OnRequestPermissionCallback getRequestPermissionCallback() {
        return onRequestPermissionCallback;
    }

    public RequestParams setRequestPermissionCallback(OnRequestPermissionCallback onRequestPermissionCallback) {
        this.onRequestPermissionCallback = onRequestPermissionCallback;
        return this;
    }
}

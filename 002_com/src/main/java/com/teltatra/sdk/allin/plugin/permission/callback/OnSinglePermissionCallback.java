package com.teltatra.sdk.allin.plugin.permission.callback;

/**
 * 申请单个权限回调
 * @deprecated 不再推荐使用
 *
 */
@Deprecated
public interface OnSinglePermissionCallback extends IPermissionCallback {
    /**
     *
     * @param code {@link com.teltatra.sdk.allin.plugin.permission.internal.Constants.Code}
     * @param msg 返回码相关信息
     * @param permission android permission name
     * @param isGranted 是否授予权限
     */
    void onResult(int code, String msg, String permission, boolean isGranted);
}

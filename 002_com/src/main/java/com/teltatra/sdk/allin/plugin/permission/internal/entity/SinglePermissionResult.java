package com.teltatra.sdk.allin.plugin.permission.internal.entity;

public class SinglePermissionResult {

    /**
     * 返回码，1表示成功或权限已授予
     */
    public int code;

    /**
     * 返回码相关信息，如果code不等于1，msg可能包含错误信息
     */
    public String msg;

    /**
     * 权限名称，如:android.permission.READ_EXTERNAL_STORAGE、android.permission.CAMERA
     */
    public String permission;

    /***
     * 是否授予权限
     */
    public boolean isGranted;

    /**
     * 是否永久拒绝权限
     */
    public boolean isPermanentDenied;

    /**
     * isPermanentDenied defaults to false; set it explicitly when a denial is permanent.
     */
    public SinglePermissionResult(int code, String msg, String permission, boolean isGranted) {
        this.code = code;
        this.msg = msg;
        this.permission = permission;
        this.isGranted = isGranted;
        this.isPermanentDenied = false;
    }
}

/*
 * Carries the outcome of a request whose reported permission count is not exactly one: the result
 * code, the message, and the granted and denied permission names.
 */
package com.teltatra.sdk.allin.plugin.permission.internal.entity;

import java.util.List;

public class MultiPermissionResult {

    /**
     * 返回码，1表示成功或权限已授予
     */
    public int code;

    /**
     * 返回码相关信息，如果code不等于1，msg可能包含错误信息
     */
    public String msg;

    /**
     * 授予的权限，数据类型List<String>
     */
    public List<String> grantedList;

    /**
     * 未授予的权限，数据类型List<String>
     */
    public List<String> deniedList;


    /**
     * Stores the list references exactly as given.
     */
    public MultiPermissionResult(int code, String msg, List<String> grantedList, List<String> deniedList) {
        this.code = code;
        this.msg = msg;
        this.grantedList = grantedList;
        this.deniedList = deniedList;
    }
}

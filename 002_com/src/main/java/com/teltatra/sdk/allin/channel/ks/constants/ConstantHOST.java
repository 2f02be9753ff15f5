/*
 * Keeps the service host addresses in public static fields that start as "" and builds page URLs
 * by appending fixed paths to them. Each getter reads the field when it is called, so the hosts
 * must be assigned before any URL is built; with HOST_H5 unset, getLogoffUrl returns just
 * "/sdk-web-h5/pc/logout".
 */
package com.teltatra.sdk.allin.channel.ks.constants;

public class ConstantHOST {
    public static String HOST = "";
    public static String HOST_OAUTH = "";
    public static String HOST_KWAI_QUICK_LOGIN = "";
    public static String HOST_BLACK_TAG_QUICK_LOGIN = "";
    public static String HOST_H5 = "";
    public static String HOST_PRIVACY = "";
    public static String HOST_PAY = "";
    public static String HOST_PASSPORT = "";

    /**
     * "/game" is appended as is, so a HOST that ends with a slash yields "//game".
     */
    public static String getHostGame() {
        return HOST + "/game";
    }

    /**
     * 注销用户中心 URL
     */
    public static String getLogoffUrl() {
        return HOST_H5 + "/sdk-web-h5/pc/logout";
    }


    /**
     * 用户名密码重置页 URL
     */
    public static String getUsernamePasswordRestUrl() {
        return HOST_H5 + "/sdk-web-h5/pc/passwordReset";
    }

    /**
     * 通行证用户中心 URL
     */
    public static String getPassportAccountManagerUrl() {
        return HOST_H5 + "/sdk-web-h5/pc/passport";
    }

    /**
     * 用户中心 URL
     */
    public static String getUserCenterUrl() {
        return HOST_H5 + "/sdk-web-h5/pc/userCenter/v2?userCenter=v2";
    }

    /**
     * 多账号登录管理页 URL
     */
    public static String getMultiLoginManagerUrl() {
        return HOST_H5 + "/sdk-web-h5/pc/loginManage?userCenter=v2";
    }
}

/*
 * Holds one app's id, name and oauthValueAndRoid array, which starts empty rather than null.
 */
package com.dh.platform.channel.dianhun.entity;

/**
 * 一个应用的登录配置
 */
public class DHSigninAppCfg {
    public int appid;
    public String appName;
    public String[] oauthValueAndRoid = new String[0];
}

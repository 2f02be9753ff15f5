/*
 * Decides which of two app packages can handle the authorization and keeps the chosen scheme in
 * static state that getOauthScheme reads later. isKwaiAppSupportAPI must run first: until then the
 * scheme is null, and each call overwrites it for every caller.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.kwai;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.utils.ApkUtil;

public class KwaiAppAuthManager {

    private static final int KWAI_OAUTH_MIN_LEVEL = 2;
    private static final String PACKAGE_NAME_KWAI = "com.smile.gifmaker";
    private static final String PACKAGE_NAME_NEBULA = "com.kuaishou.nebula";
    private static final String APP_SCHEME_KWAI = "kwai://authorization";
    private static final String APP_SCHEME_NEBULA = "ksnebula://authorization";
    private static String mOauthScheme;

    /**
     * 检测快手设备是否安装了支持授权的包名
     */
    public static boolean isKwaiAppSupportAPI(Context context) {
        // The main package is checked first, so when both packages reach level 2, its scheme wins.
        if (getKwaiAppSupportAPILevel(context, PACKAGE_NAME_KWAI) >= KWAI_OAUTH_MIN_LEVEL) {
            mOauthScheme = APP_SCHEME_KWAI;
            return true;
        }
        // The nebula scheme is stored before its level is checked, so it stays set even when this
        // method returns false.
        mOauthScheme = APP_SCHEME_NEBULA;
        return getKwaiAppSupportAPILevel(context, PACKAGE_NAME_NEBULA) >= KWAI_OAUTH_MIN_LEVEL;
    }

    /**
     * 获取快手app支持OpenApi授权的等级
     */
    public static int getKwaiAppSupportAPILevel(Context context, String packageName) {
        return ApkUtil.getKwaiAppSupportAPILevel(context, packageName);
    }

    /**
     * 校验快手或快手极速版应用
     */
    public static boolean validateApp(Context context) {
        return ApkUtil.validateApp(context, PACKAGE_NAME_KWAI) || ApkUtil.validateApp(context, PACKAGE_NAME_NEBULA);
    }

    /**
     * 获取快手支持授权的OpenApp Scheme
     */
    public static String getOauthScheme() {
        return mOauthScheme;
    }
}

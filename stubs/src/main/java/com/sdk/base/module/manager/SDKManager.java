// Stand-in for the China Unicom one-tap login SDK (com.sdk.base): keeps the app id given at init.
package com.sdk.base.module.manager;

import android.content.Context;

public class SDKManager {
    private static String appId = "";

    public static void init(Context context, String appId, String appSecret) {
        SDKManager.appId = appId;
    }

    public static void setUseCache(boolean useCache) {
    }

    public static String getAppId() {
        return appId;
    }
}

/*
 * Static helpers for the app's label, for finding a channel plugin by name, and for passing a
 * login that a web page returned on to the SDK and the game.
 */
package com.dh.platform.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.dh.framework.utils.DHUnionUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;

/**
 * 应用与渠道工具
 */
public final class AppUtils {
    private AppUtils() {
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /**
     * The channel plugin com.dh.platform.channel.&lt;name&gt;.DHPlatform2&lt;name&gt;, null when absent.
     */
    public static IDHPlatformUnion getPlatformUnion(String name) {
        // Null or empty names return null without a lookup.
        if (name == null || name.isEmpty()) {
            return null;
        }
        Object union = DHUnionUtils.getPlatformUnionImpl(name);
        // Anything the lookup returns that is not an IDHPlatformUnion, null included, counts as
        // absent.
        return union instanceof IDHPlatformUnion ? (IDHPlatformUnion) union : null;
    }

    /**
     * A login result that a web page handed back: it becomes the current login and goes to the
     * game as a login success (1, 0, json).
     */
    public static void notifyLoginResult(Context context, String json) {
        Log.d("notifyLoginResult");
        // The login is stored first, so it is already the current login when the game is notified.
        DHPlatform.getInstance().getSDKCfg().setLoginResult(json);
        DHPlatform.getInstance().notifyLogin(json);
    }
}

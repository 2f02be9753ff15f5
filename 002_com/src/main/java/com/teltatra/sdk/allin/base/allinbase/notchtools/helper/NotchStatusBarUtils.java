/*
 * Forwards to ScreenUtil.getStatusBarHeight: the system status bar height in pixels, or 0 when it
 * is undefined.
 */
package com.teltatra.sdk.allin.base.allinbase.notchtools.helper;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.notchscreentool.utils.ScreenUtil;

public class NotchStatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        return ScreenUtil.getStatusBarHeight(context);
    }
}

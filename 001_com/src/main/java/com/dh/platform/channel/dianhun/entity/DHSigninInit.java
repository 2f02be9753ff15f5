/*
 * Finds the entry for one app id in a parsed app list and saves that app's login channels as a
 * JSON array through DHSigninCfg. A separate method stores a trimmed pay-type string through the
 * same config class.
 */
package com.dh.platform.channel.dianhun.entity;

import android.content.Context;

import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.channel.dianhun.DHSigninCfg;

public class DHSigninInit {
    /**
     * Stays null until filled from outside, in which case saveInitInfo does nothing.
     */
    public DHSigninAppCfg[] appList = null;

    public void saveInitInfo(Context context, int appid) {
        if (appList == null) {
            return;
        }
        // Only the first entry whose appid matches is used; the break stops at it.
        for (DHSigninAppCfg cfg : appList) {
            if (appid == cfg.appid) {
                Log.d("当前Appid:" + cfg.appid);
                Log.d("当前AppName:" + cfg.appName);
                String[] loginChannels = cfg.oauthValueAndRoid;
                String channels = DHJsonUtils.toJson(loginChannels);
                Log.d("当前登录渠道:" + channels);
                // An empty channel array leaves any previously saved channels in place.
                if (loginChannels.length > 0) {
                    Log.d("当前登录渠道不为空,保存登录渠道");
                    DHSigninCfg.saveOauthValue(context, channels);
                } else {
                    Log.d("当前登录渠道为空,不保存");
                }
                break;
            }
        }
    }

    public void savePayTypes(Context context, String payTypes) {
        // Null or empty pay types are skipped; otherwise surrounding whitespace is trimmed before
        // saving.
        if (!DHTextUtils.isEmpty(payTypes)) {
            DHSigninCfg.savePayType(context, payTypes.trim());
        }
    }
}

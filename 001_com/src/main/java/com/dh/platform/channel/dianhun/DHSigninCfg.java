/*
 * Stores the chosen login channel value and the pay type as strings, one key each, through the
 * framework's DHSPUtils rather than the log library's class of the same name.
 */
package com.dh.platform.channel.dianhun;

import android.content.Context;

import com.dh.framework.utils.DHSPUtils;

/**
 * 保存登录渠道和支付方式配置
 */
public final class DHSigninCfg {
    public static final String KEY_OAUTH = "dh_oauth_value";
    public static final String KEY_PAY_TYPE = "dh_pay_type";

    private DHSigninCfg() {
    }

    public static void saveOauthValue(Context context, String value) {
        DHSPUtils.getInstance(context).setString(KEY_OAUTH, value);
    }

    public static String getOauthValue(Context context) {
        // The getters pass "" as the default for a key that was never saved.
        return DHSPUtils.getInstance(context).getString(KEY_OAUTH, "");
    }

    public static void savePayType(Context context, String value) {
        DHSPUtils.getInstance(context).setString(KEY_PAY_TYPE, value);
    }

    public static String getPayType(Context context) {
        return DHSPUtils.getInstance(context).getString(KEY_PAY_TYPE, "");
    }
}

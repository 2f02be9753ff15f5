/*
 * Keeps the user's privacy consent and the channel second-confirm flag as the strings "true" or
 * "false" in one MMKV file, reached through a single lazily created instance. The getters count
 * only a case-insensitive "true" as agreed; a missing key, any other value or an exception reads
 * as false. initMainlandPrivacyState copies an agreement stored as a boolean in the separate
 * privacy_config file into the main key.
 */
package com.teltatra.sdk.allin.plugin.privacy_cn.sp;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.plugin.privacy_cn.PrivacyManager;
import com.teltatra.sdk.allin.mmkv.MMKV;

public class PrivacyStateManager {

    private static final String KV_FILE_CHANNEL_CONFIG = "all_config_channel";
    private static final String KEY_PRIVACY_AGREE = "all_in_privacy_agree";
    private final static String KEY_CHANNEL_PRIVACY_AGREE = "KEY_CHANNEL_LOGIN_CONFIRM_INFO";
    public final static String KV_FILE_PRIVACY_CONFIG = "privacy_config";

    private PrivacyStateManager() {
    }

    /**
     * The instance is built by class initialization of Holder, which first happens on the first
     * getInstance call.
     */
    private static class Holder {
        private static PrivacyStateManager INS = new PrivacyStateManager();
    }

    //从国内老版本升级后的状态改变，需要存储
    private void initMainlandPrivacyState(Context context) {
        // Only a stored true is copied over, so a false or absent "isAgree" never clears an
        // agreement already saved under KEY_PRIVACY_AGREE.
        boolean privacyState = MMKVUtils.getBoolean(KV_FILE_PRIVACY_CONFIG, "isAgree", false);
        if (privacyState) {
            setPrivacyState(context, true);
            Flog.d(PrivacyManager.TAG, "initOverseaPrivacyState: 使用国内老版本中隐私状态");
        }
    }

    public static PrivacyStateManager getInstance() {
        return Holder.INS;
    }


    public boolean getPrivacyState(Context context) {

        try {

            // Unlike the setters, this read uses getMMKVOrInit; any exception during the read
            // falls through to the false below.
            MMKV mmkv = MMKVUtils.getMMKVOrInit(context, KV_FILE_CHANNEL_CONFIG);
            String privacyConfig = mmkv.decodeString(KEY_PRIVACY_AGREE, "");
            // Comparing from the literal handles the "" default: "TRUE" gives true, while "" or
            // "false" give false.
            return "true".equalsIgnoreCase(privacyConfig);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean setPrivacyState(Context context, boolean toggle) {

        MMKV mmkv = MMKVUtils.getMMKV(KV_FILE_CHANNEL_CONFIG);

        // The value is written as the string "true" or "false" so the getter's text comparison can
        // read it; the result is whether MMKV accepted the write.
        return mmkv.encode(KEY_PRIVACY_AGREE, String.valueOf(toggle));
    }

    //渠道弹窗二次确认是否点击
    public boolean getChannelPrivacyState(Context context) {
        try {
            // Same text comparison as getPrivacyState, but on the channel second-confirm key in
            // the same file.
            String privacyConfig = MMKVUtils.getString(KV_FILE_CHANNEL_CONFIG, KEY_CHANNEL_PRIVACY_AGREE, "");
            return "true".equalsIgnoreCase(privacyConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //渠道弹窗点击状态改变
    public boolean setChannelPrivacyState(Context context, boolean toggle) {
        MMKV mmkv = MMKVUtils.getMMKV(KV_FILE_CHANNEL_CONFIG);
        return mmkv.encode(KEY_CHANNEL_PRIVACY_AGREE, String.valueOf(toggle));
    }
}

/*
 * Supplies device and app values for log records: manifest meta-data as text, a per-install id
 * kept in the library's preferences, an empty IMEI, and random alphanumeric strings drawn from a
 * SecureRandom.
 */
package com.dh.log.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * 日志库的设备信息
 */
public final class DHDeviceUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom random = new SecureRandom();

    private DHDeviceUtils() {
    }

    /**
     * The manifest meta-data value as text, "" when absent.
     */
    public static String getMateValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // Non-string values such as numbers become their text form. A missing bundle, a
            // missing key or any lookup error all give "".
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * One random id per install, kept in the log library's preferences.
     */
    public static synchronized String deviceId(Context context) {
        DHSPUtils sp = DHSPUtils.getInstance(context);
        String id = sp.getString("dev_uuid", "");
        // An empty stored value counts as absent, so a new id is generated and saved.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            sp.setString("dev_uuid", id);
        }
        return id;
    }

    /**
     * Apps cannot read the IMEI on current Android versions, so this is "".
     */
    public static String GetPhoneIMEI(Context context) {
        return "";
    }

    /**
     * Each character is drawn uniformly from the 62 letters and digits. A length of 0 gives "",
     * and a negative length throws from the StringBuilder constructor.
     */
    public static String getStringRandom(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}

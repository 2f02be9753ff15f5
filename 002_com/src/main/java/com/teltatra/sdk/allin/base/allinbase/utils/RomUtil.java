/*
 * Names the device ROM by probing vendor system properties through getProp, then the manufacturer;
 * getRom runs the checks in a fixed order and returns the first match.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.os.Build;
import android.text.TextUtils;

/**
 * Which vendor ROM the device runs, from its system properties.
 */
public class RomUtil {

    /**
     * A null from DeviceUtil becomes an empty string and surrounding whitespace is trimmed, so
     * each isX check only needs an emptiness test.
     */
    public static String getProp(String key) {
        String value = DeviceUtil.getProperty(key);
        return value == null ? "" : value.trim();
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getProp("ro.miui.ui.version.name"));
    }

    public static boolean isEmui() {
        return !TextUtils.isEmpty(getProp("ro.build.version.emui"));
    }

    public static boolean isOppo() {
        return !TextUtils.isEmpty(getProp("ro.build.version.opporom"));
    }

    public static boolean isVivo() {
        return !TextUtils.isEmpty(getProp("ro.vivo.os.version"));
    }

    /**
     * Matches the manufacturer name, ignoring case, rather than a system property.
     */
    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The first matching check wins, so a device reporting several of these properties gets the
     * earliest name; with none it returns Build.MANUFACTURER unchanged.
     */
    public static String getRom() {
        if (isMiui()) {
            return "MIUI";
        } else if (isEmui()) {
            return "EMUI";
        } else if (isOppo()) {
            return "OPPO";
        } else if (isVivo()) {
            return "VIVO";
        } else if (isSamsung()) {
            return "SAMSUNG";
        }
        return Build.MANUFACTURER;
    }
}

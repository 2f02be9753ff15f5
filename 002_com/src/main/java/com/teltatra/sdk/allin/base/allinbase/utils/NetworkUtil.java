/*
 * Reads connectivity and SIM details from Android system services and keeps two pieces of static
 * state: a cached provider name and a network type string set from outside. The connectivity
 * methods query the active NetworkInfo and return fixed fallback values instead of throwing,
 * except hasNetwork. The provider lookup runs from getISP to getIMSI, which falls back to
 * getDeviceIdBySlot for slots 0 and 1. It then maps the first five characters through a fixed
 * table.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.util.HashMap;

public final class NetworkUtil {
    private static final String TAG = "NetworkUtil";
    /**
     * Maps five-character operator prefixes to provider names. It is filled once by the static
     * block and only read afterwards.
     */
    private static final HashMap<String, String> IMSI_PROVIDER_MAP;
    /**
     * Cache for getISP; an empty or null value means the provider has not been resolved yet.
     */
    private static String isp;
    /**
     * Written only by setNetWorkType, null until then, and shared by all callers in the process.
     */
    private static String mNetWorkType;

    static {
        HashMap<String, String> hashMap = new HashMap<>();
        IMSI_PROVIDER_MAP = hashMap;
        hashMap.put("46000", "ChinaMobile");
        IMSI_PROVIDER_MAP.put("46002", "ChinaMobile");
        IMSI_PROVIDER_MAP.put("46007", "ChinaMobile");
        IMSI_PROVIDER_MAP.put("46003", "ChinaTelecom");
        IMSI_PROVIDER_MAP.put("46005", "ChinaTelecom");
        IMSI_PROVIDER_MAP.put("46001", "ChinaUnicom");
        IMSI_PROVIDER_MAP.put("46006", "ChinaUnicom");
        IMSI_PROVIDER_MAP.put("46020", "ChinaMobile");
    }

    /**
     * Returns the subtype of the active network. It returns 0 when there is no
     * ConnectivityManager, no active network, or any exception.
     */
    @SuppressLint("MissingPermission")
    public static int getActiveNetworkSubType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager == null) {
                return 0;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return 0;
            }
            return activeNetworkInfo.getSubtype();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Performs the same lookup as getActiveNetworkSubType but returns -1 on failure, so a failure
     * cannot be confused with type 0.
     */
    @SuppressLint({"MissingPermission"})
    public static int getActiveNetworkType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager == null) {
                return -1;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return -1;
            }
            return activeNetworkInfo.getType();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Only slots 0 and 1 are accepted; any other slot, or a null context, yields an empty string.
     * The value comes from calling getSimOperatorGemini by reflection. Where that method does not
     * exist, the exception is logged and an empty string returned.
     */
    public static String getDeviceIdBySlot(Context context, int i) {
        String str = "";
        if (context == null) {
            return str;
        }
        if (i < 0 || i > 1) {
            return str;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            Object invoke = Class.forName("android.telephony.TelephonyManager").getMethod("getSimOperatorGemini", new Class[]{Integer.TYPE}).invoke(telephonyManager, new Object[]{Integer.valueOf(i)});
            return invoke != null ? invoke.toString() : str;
        } catch (Exception e) {
            Flog.e(TAG, "getDeviceIdBySlot e:" + e.getMessage());
            return str;
        }
    }

    /**
     * Tries the standard SIM operator first, then slot 0, then slot 1, keeping the first non-empty
     * result. The slot 1 result is returned even if it is empty. Any exception, such as a null
     * context, gives an empty string.
     */
    public static String getIMSI(Context context) {
        String deviceIdBySlot;
        try {
            String simOperator = ((TelephonyManager) context.getSystemService("phone")).getSimOperator();
            if (TextUtils.isEmpty(simOperator)) {
                simOperator = getDeviceIdBySlot(context, 0);
            }
            if (TextUtils.isEmpty(simOperator)) {
                deviceIdBySlot = getDeviceIdBySlot(context, 1);
            } else {
                deviceIdBySlot = simOperator;
            }
            return deviceIdBySlot;
        } catch (Exception e) {
            Flog.e(TAG, "getIMSI e:" + e.getMessage());
            return "";
        }
    }

    public static String getISP(Context context) {
        if (!TextUtils.isEmpty(isp)) {
            return isp;
        }
        String imsi = getIMSI(context);
        if (imsi == null) {
            isp = "N/A";
            return "N/A";
        } else if (imsi.length() < 5) {
            isp = "N/A";
            return "N/A";
        } else {
            // Looks up the first five characters, so "46001x" uses key "46001". A miss stores null
            // in the cache, so the next call repeats the whole lookup. In that case Unknown is
            // returned but not cached.
            String str = IMSI_PROVIDER_MAP.get(imsi.substring(0, 5));
            isp = str;
            return str != null ? str : "Unknown";
        }
    }

    /**
     * Returns 1 when the active network's type is 1 and its subtype otherwise. It returns 0 when
     * nothing can be read.
     */
    @SuppressLint({"MissingPermission"})
    public static int getNetType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager == null) {
                return 0;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return 0;
            }
            if (1 == activeNetworkInfo.getType()) {
                return 1;
            }
            return activeNetworkInfo.getSubtype();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Ignores the context and returns the same stored value as getNetworkType.
     */
    @Deprecated
    public static String getNetWorkType(Context context) {
        return mNetWorkType;
    }

    public static String getNetworkType() {
        return mNetWorkType;
    }

    /**
     * Has no try block, so exceptions, such as from a null context, reach the caller. Returns true
     * only when an active network reports isConnected.
     */
    @SuppressLint({"MissingPermission"})
    public static boolean hasNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        boolean connected = false;
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                connected = true;
            }
        }
        return connected;
    }

    /**
     * True only when an active network exists and its type is 1. Connection state is not checked,
     * and any failure gives false.
     */
    @SuppressLint({"MissingPermission"})
    public static boolean isWIFIConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return false;
            }
            boolean wifi = true;
            if (1 != activeNetworkInfo.getType()) {
                wifi = false;
            }
            return wifi;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Stores the value both getters return. Nothing is validated, so passing null clears it.
     */
    public static void setNetWorkType(String str) {
        mNetWorkType = str;
    }
}

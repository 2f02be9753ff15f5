/*
 * Device helpers: a per-install random id kept in the cache, a connectivity check and a hashed
 * device id. The connectivity check and MD5 helper turn any failure into false or "".
 */
package com.dh.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.manager.ConfigManager;
import com.dh.logsdk.log.Log;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * 设备信息
 */
public final class DHDeviceUtils {
    private DHDeviceUtils() {
    }

    /**
     * Keeps one advertising-style id per install in the cache under "google_id".
     */
    public static void createGoogleId(Activity activity) {
        // The ConfigManager flag makes a call that arrives while another is running return at
        // once; finally clears it even if the cache throws.
        if (ConfigManager.requestGoogleIdRuning) {
            return;
        }
        ConfigManager.requestGoogleIdRuning = true;
        try {
            // A UUID is written only when the cache has none, so later calls keep the same id.
            if (DHTextUtils.isEmpty(CacheManager.getString("google_id"))) {
                CacheManager.put("google_id", UUID.randomUUID().toString());
            }
            Log.d("google_id:" + CacheManager.getString("google_id"));
        } finally {
            ConfigManager.requestGoogleIdRuning = false;
        }
    }

    public static boolean isNetConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one not yet connected, counts as offline.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * MD5 of the device's Android id and the app package.
     */
    public static String getDeviceMD5(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Adding the package gives each app on the device its own value; a null id hashes as the
        // text "null".
        return md5(androidId + "|" + context.getPackageName());
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking maps each byte to 0..255 and prints two hex digits, e.g. -1 gives ff;
                // the 16-byte digest makes 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}

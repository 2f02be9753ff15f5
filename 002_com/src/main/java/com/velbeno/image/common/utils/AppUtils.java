package com.velbeno.image.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Utils about the app, such as the version code.
 */
public class AppUtils {

    /**
     * Every caller shares this list, and listeners are notified in registration order.
     */
    private static final List<AppStatusListener> mAppStatusListeners = Collections.synchronizedList(new ArrayList<AppStatusListener>());
    /**
     * Starts as foreground until onBackground is called.
     */
    private static final AtomicBoolean mIsInBackground = new AtomicBoolean(false);

    /**
     * Gets version code.
     *
     * @param context the context
     * @return the version code, or 0 on failure
     */
    public static int getVersionCode(Context context) {
        // Stays 0 if the package lookup throws.
        int versionCode = 0;
        try {
            // Only versionCode is read from the result, whatever flag is passed.
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * On background.
     */
    public static void onBackground() {
        // The flag is set before the listeners run, so isInBackground already returns true inside
        // their callbacks.
        mIsInBackground.getAndSet(true);
        for (AppStatusListener listener : mAppStatusListeners) {
            listener.onBackground();
        }
    }

    /**
     * On foreground.
     */
    public static void onForeground() {
        // The flag is cleared before the listeners run, so isInBackground returns false inside
        // them.
        mIsInBackground.getAndSet(false);
        for (AppStatusListener listener : mAppStatusListeners) {
            listener.onForeground();
        }
    }

    /**
     * Is in background boolean.
     *
     * @return the boolean
     */
    public static boolean isInBackground() {
        return mIsInBackground.get();
    }

    /**
     * Register listener.
     *
     * @param listener the listener
     */
    public static void registerListener(AppStatusListener listener) {
        mAppStatusListeners.add(listener);
    }

    /**
     * Unregister listener.
     *
     * @param listener the listener
     */
    public void unregisterListener(AppStatusListener listener) {
        mAppStatusListeners.remove(listener);
    }

    public static float getCurrentMemUsage() {
        // Maximum heap size in KB.
        float cur = (float) (Runtime.getRuntime().maxMemory() * 1.0 / 1024);
        // Heap in use in KB: total heap minus its free part.
        float free = (float) (Runtime.getRuntime().totalMemory() * 1.0 / 1024) - (float) (Runtime.getRuntime().freeMemory() * 1.0 / 1024);

        // Used-to-maximum ratio rounded to four decimals, e.g. 0.123456 -> 1234.56 -> 1235 ->
        // 0.1235.
        final float r = Math.round((free / cur) * 10000f) / 10000f;

        return r;
    }

    /**
     * The interface App status listener.
     */
    public interface AppStatusListener {
        /**
         * On background.
         */
        void onBackground();

        /**
         * On foreground.
         */
        void onForeground();
    }
}

/*
 * UI helpers: toasts callable from any thread, name-based view lookup, an offline tip, and the
 * current locale as a language tag.
 */
package com.dh.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import java.util.Locale;

/**
 * 界面工具
 */
public final class DHUIHelper {
    private DHUIHelper() {
    }

    public static void ShowToast(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        // A toast needs the main looper: an Activity posts through runOnUiThread, another context
        // runs directly when already on the main thread and otherwise posts to a main-looper
        // Handler.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(show);
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /**
     * null when the layout has no view of that name.
     */
    public static View findViewById(View view, String name, Context context) {
        int id = DHResourceUtils.getId(name, context);
        // id 0 means no such name, so no lookup is tried.
        return id == 0 ? null : view.findViewById(id);
    }

    /**
     * Shows the no-connection tip and returns true when the device is offline.
     */
    public static boolean showNetFailed(Context context) {
        if (!DHDeviceUtils.isNetConnected(context)) {
            ShowToast(context, DHResourceUtils.getString("dh_err_no_connection", context));
            return true;
        }
        return false;
    }

    public static String getSDKLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Country is added only when set, e.g. zh-CN, or just en.
        return locale.getLanguage() + (locale.getCountry().isEmpty() ? "" : "-" + locale.getCountry());
    }
}

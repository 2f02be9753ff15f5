/*
 * Main-thread helper. The handler is bound to the main looper when the class loads.
 */
package com.velbeno.image.common.utils;

import android.os.Handler;
import android.os.Looper;

public final class Utils {

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    private Utils() {
    }

    /**
     * Runs at once on the main thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread, the runnable finishes before this method returns instead of running
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            UI_HANDLER.post(runnable);
        }
    }
}

/*
 * Static holder shared by the link client code. setContext must run before isMainProcess can give
 * a real answer. That answer is worked out once and cached until the next setContext.
 */
package com.kwai.chat.kwailink.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Process-wide state of the link client: the application context, whether this is the main
 * process, and the packet sequence numbers.
 */
public class KwaiLinkGlobal {

    private static Context sContext;
    private static Boolean sMainProcess;
    /**
     * Starts from the last five digits of the current millisecond time, times 1000. At 12345678 ms
     * that is 45678000, so the first number handed out is 45678001.
     */
    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis() % 100000 * 1000);

    private KwaiLinkGlobal() {
    }

    public static void setContext(Context context) {
        // The application context is kept when there is one, so this static reference does not
        // keep an activity alive.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Clears the cached answer so that isMainProcess works it out again for the new context.
        sMainProcess = null;
    }

    public static Context getContext() {
        return sContext;
    }

    /** Whether this process is the app's main one (its name is the package name). */
    public static boolean isMainProcess() {
        if (sMainProcess == null) {
            // With no context set yet, the process counts as main, and that answer is cached too.
            sMainProcess = sContext == null || sContext.getPackageName().equals(processName(sContext));
        }
        return sMainProcess;
    }

    private static String processName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // When no running process matches this pid, the package name is returned, which makes
        // isMainProcess answer true.
        return context.getPackageName();
    }

    /** The next packet sequence number. */
    public static long getSequence() {
        // Atomic, so concurrent callers in this process never receive the same number.
        return SEQUENCE.incrementAndGet();
    }
}

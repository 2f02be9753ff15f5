// Stand-in for the Bugly crash-report SDK (com.tencent.bugly.crashreport): keeps the user id it is given.
package com.tencent.bugly.crashreport;

public class CrashReport {
    private static volatile String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }
}

// Stand-in for the vendor uploader kit (com.kwai.video.ksuploaderkit / com.ks.ksuploader, native code, not served by any registry): only the members the upload plugin calls.

package com.kwai.video.ksuploaderkit;

public class KSUploaderKitLog {
    private static KSUploaderKitLogger sLogger;

    public static void setKSUploaderKitLogger(KSUploaderKitLogger logger) {
        sLogger = logger;
    }

    static void d(String msg) {
        if (sLogger != null) {
            sLogger.d("KSUploaderKit", msg);
        }
    }
}

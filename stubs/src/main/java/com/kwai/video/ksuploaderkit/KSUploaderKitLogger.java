// Stand-in for the vendor uploader kit (com.kwai.video.ksuploaderkit / com.ks.ksuploader, native code, not served by any registry): only the members the upload plugin calls.

package com.kwai.video.ksuploaderkit;

public interface KSUploaderKitLogger {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);
}

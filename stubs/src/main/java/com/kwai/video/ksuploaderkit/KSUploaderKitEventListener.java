// Stand-in for the vendor uploader kit (com.kwai.video.ksuploaderkit / com.ks.ksuploader, native code, not served by any registry): only the members the upload plugin calls.

package com.kwai.video.ksuploaderkit;

import com.ks.ksuploader.KSUploaderCloseReason;

public interface KSUploaderKitEventListener {
    void onStateChanged(KSUploaderKitCommon.Status status);

    void onUploadFinished(KSUploaderCloseReason reason, UploadResponse response);

    void onProgress(double progress);

    void onComplete(KSUploaderKitCommon.Status status, int errorCode, String errMsg);
}

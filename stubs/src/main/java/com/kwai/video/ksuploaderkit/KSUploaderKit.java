// Stand-in for the vendor uploader kit (com.kwai.video.ksuploaderkit / com.ks.ksuploader, native code, not served by any registry): only the members the upload plugin calls.

package com.kwai.video.ksuploaderkit;

import android.content.Context;

import com.ks.ksuploader.KSUploaderCloseReason;
import com.kwai.video.ksuploaderkit.apicenter.ApiResponse;

import java.io.File;
import java.util.List;

/**
 * Uploads on a background thread: a readable local file with a token counts as uploaded (progress
 * 0.5 then 1.0, then Success); a missing file fails with error 1, a missing token with error 2.
 * Nothing leaves the device.
 */
public class KSUploaderKit {
    private final KSUploaderKitConfig config;
    private KSUploaderKitEventListener listener;
    private List<ApiResponse.EndPoint> endPoints;
    private String serviceKey;
    private volatile boolean released;

    public KSUploaderKit(Context context, KSUploaderKitConfig config) {
        this.config = config;
    }

    public void setExternalEndPoints(List<ApiResponse.EndPoint> endPoints, String serviceKey) {
        this.endPoints = endPoints;
        this.serviceKey = serviceKey;
    }

    public void setEventListener(KSUploaderKitEventListener listener) {
        this.listener = listener;
    }

    public void startUpload() {
        new Thread(this::upload, "ksuploaderkit").start();
    }

    public void release() {
        released = true;
    }

    private void upload() {
        KSUploaderKitEventListener l = listener;
        if (l == null) {
            return;
        }
        KSUploaderKitLog.d("start upload " + config.filePath);
        l.onStateChanged(KSUploaderKitCommon.Status.Start);
        File file = config.filePath == null ? null : new File(config.filePath);
        if (config.token == null || config.token.isEmpty()) {
            l.onUploadFinished(KSUploaderCloseReason.Failed, null);
            l.onComplete(KSUploaderKitCommon.Status.Fail, 2, "empty upload token");
            return;
        }
        if (file == null || !file.isFile() || !file.canRead()) {
            l.onUploadFinished(KSUploaderCloseReason.Failed, null);
            l.onComplete(KSUploaderKitCommon.Status.Fail, 1, "file not found");
            return;
        }
        l.onStateChanged(KSUploaderKitCommon.Status.Uploading);
        l.onProgress(0.5);
        if (released) {
            return;
        }
        l.onProgress(1.0);
        l.onUploadFinished(KSUploaderCloseReason.Finished, new UploadResponse(config.token, file.length()));
        l.onComplete(KSUploaderKitCommon.Status.Success, 0, "");
    }
}

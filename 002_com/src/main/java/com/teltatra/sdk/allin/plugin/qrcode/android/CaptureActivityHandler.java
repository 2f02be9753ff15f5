/*
 * Runs on the main looper and owns a separate decode thread. Each preview frame goes to
 * decodeHandler, and its result is posted back here as DECODE_SUCCEEDED or DECODE_FAILED. A
 * failure asks for the next frame, while a success stops the loop and hands the result to the
 * activity. quitSynchronously clears the running flag and ends the thread, so late messages are
 * ignored.
 */
package com.teltatra.sdk.allin.plugin.qrcode.android;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.teltatra.sdk.allin.plugin.qrcode.camera.CameraManager;
import com.teltatra.sdk.allin.plugin.qrcode.decode.QrDecoder;
import com.teltatra.sdk.allin.zxing.DecodeHintType;
import com.teltatra.sdk.allin.zxing.Result;

import java.util.Map;

/**
 * Scanner loop: asks the camera for a preview frame, decodes it on a decode thread, and either
 * hands the result to the activity or asks for the next frame.
 */
public class CaptureActivityHandler extends Handler {
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final Map<DecodeHintType, Object> hints;
    private boolean running = true;

    public CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        // Bar codes are decoded as well only when the activity's config asks for it; a null config
        // counts as false.
        this.hints = QrDecoder.hints(activity.config != null && activity.config.isDecodeBarCode());
        decodeThread = new HandlerThread("allin_qr_decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), msg -> {
            if (msg.what == DECODE) {
                // The frame bytes and the two ints come from the message that requestPreviewFrame
                // sends to this handler.
                Result result = QrDecoder.decodeYuv((byte[]) msg.obj, msg.arg1, msg.arg2, hints);
                if (result != null) {
                    obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
                } else {
                    sendEmptyMessage(DECODE_FAILED);
                }
            }
            return true;
        });
        // Only the first frame is requested here; each later frame follows a DECODE_FAILED.
        cameraManager.requestPreviewFrame(decodeHandler, DECODE);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        if (msg.what == DECODE_SUCCEEDED) {
            // The flag is cleared before the result is handed over, so a second success queued
            // behind it is ignored.
            running = false;
            activity.handleDecode((Result) msg.obj);
        } else if (msg.what == DECODE_FAILED) {
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    /**
     * Stops the loop and waits (at most half a second) for the decode thread to end.
     */
    public void quitSynchronously() {
        running = false;
        decodeThread.quit();
        try {
            // Waits at most 500 ms; an interrupt is restored on the thread rather than swallowed.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops any results the decode thread posted before it quit.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}

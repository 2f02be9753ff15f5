/*
 * Runs QrDecoder.decode on its own thread and then calls exactly one callback method, success or
 * failure, from that worker thread. A caller that touches views must post back to the main thread.
 */
package com.teltatra.sdk.allin.plugin.qrcode.decode;

import android.content.Context;
import android.graphics.Bitmap;

import com.teltatra.sdk.allin.zxing.Result;

/**
 * Decodes a bitmap off the main thread and reports on the decoding thread.
 */
public class DecodeBitmapThread extends Thread {
    private final Bitmap bitmap;
    private final DecodeCallback callback;

    public DecodeBitmapThread(Context context, Bitmap bitmap, DecodeCallback callback) {
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public void run() {
        Result result = QrDecoder.decode(bitmap);
        if (result != null) {
            callback.onDecodeSuccess(result);
        } else {
            // A null bitmap also ends here, because QrDecoder.decode returns null for it.
            callback.onDecodeFailed();
        }
    }
}

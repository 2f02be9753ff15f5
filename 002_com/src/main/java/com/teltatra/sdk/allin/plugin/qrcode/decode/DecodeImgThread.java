/*
 * Loads the image in two passes: first only its bounds, then the pixels at a power-of-two sample
 * size. The bitmap then goes to QrDecoder. Any load failure yields a null bitmap, which leads to
 * the failure callback.
 */
package com.teltatra.sdk.allin.plugin.qrcode.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.teltatra.sdk.allin.zxing.Result;

import java.io.InputStream;

/**
 * Reads an image by its uri (scaled down to at most 1024 px a side) and decodes it off the main
 * thread; reports on the decoding thread.
 */
public class DecodeImgThread extends Thread {
    private static final int MAX_SIDE = 1024;

    private final Context context;
    private final Uri uri;
    private final DecodeImgCallback callback;

    public DecodeImgThread(Context context, Uri uri, DecodeImgCallback callback) {
        this.context = context;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public void run() {
        Result result = QrDecoder.decode(loadBitmap());
        if (result != null) {
            callback.onImageDecodeSuccess(result);
        } else {
            callback.onImageDecodeFailed();
        }
    }

    private Bitmap loadBitmap() {
        // A missing context or uri gives a null bitmap, which the decoder then reports as a
        // failure.
        if (context == null || uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels; its
            // stream is used up, hence the second open below.
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sampleSize = 1;
            // Doubles the sample size until the longer side fits. Example: a 4000x3000 image gives
            // 2000 at size 2, then 1000 at size 4, so sampleSize ends at 4.
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }
}

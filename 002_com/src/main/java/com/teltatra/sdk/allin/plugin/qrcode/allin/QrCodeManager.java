/*
 * Single entry point for QR work: building QR bitmaps, decoding a bitmap or image URI, and
 * launching the camera scanner. Each decode path wraps the caller's listener in
 * DecodeQrCodeListenerWrapper so results reach it on the main thread. Bitmap and URI decodes start
 * a fresh helper per call and map success to the decoded text and failure to error 2. A scan
 * stores the wrapped listener in the singleton's one field, registers a lifecycle listener and
 * starts CaptureActivity; the activity result then comes back through that listener, which reports
 * and unregisters itself.
 */
package com.teltatra.sdk.allin.plugin.qrcode.allin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.plugin.qrcode.android.CaptureActivity;
import com.teltatra.sdk.allin.plugin.qrcode.decode.DecodeBitmapThread;
import com.teltatra.sdk.allin.plugin.qrcode.decode.DecodeCallback;
import com.teltatra.sdk.allin.plugin.qrcode.decode.DecodeImgCallback;
import com.teltatra.sdk.allin.plugin.qrcode.decode.DecodeImgThread;
import com.teltatra.sdk.allin.plugin.qrcode.encode.CodeCreator;
import com.teltatra.sdk.allin.zxing.Result;
import com.teltatra.sdk.allin.zxing.qrcode.decoder.ErrorCorrectionLevel;

public class QrCodeManager {

    private QrCodeManager() {
    }

    public static QrCodeManager getInstance() {
        return QrCodeManager.Holder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * guarantees a single instance across threads.
     */
    public static final class Holder {
        private static final QrCodeManager INSTANCE = new QrCodeManager();
    }

    /**
     * Only one scan listener is held at a time; a second scanQrCode call replaces the first before
     * its result arrives.
     */
    private OnDecodeQrCodeListener mScanQrCodeListener;

    /**
     * 使用 Zxing 生成可以被识别的二维码, 默认用 ErrorCorrectionLevel.L
     */
    public Bitmap encodeQrcode(String content, int widthPix, int heightPix) {
        return encodeQrcode(content, widthPix, heightPix, null, ErrorCorrectionLevel.L);
    }

    public Bitmap encodeQrcode(String content, int widthPix, int heightPix, ErrorCorrectionLevel level) {
        return encodeQrcode(content, widthPix, heightPix, null, level);
    }

    /**
     * Both shorter overloads reach here with a null logo.
     */
    public Bitmap encodeQrcode(String content, int widthPix, int heightPix, Bitmap logoBmp,
            ErrorCorrectionLevel level) {
        return CodeCreator.createQRCode(content, widthPix, heightPix, logoBmp, level);
    }

    /**
     * 图片内容识别
     */
    public void decodeQrcode(Context context, Bitmap bitmap, OnDecodeQrCodeListener listener) {
        // Each call gets its own wrapper, so concurrent decodes keep separate listeners.
        DecodeQrCodeListenerWrapper listenerWrapper = new DecodeQrCodeListenerWrapper(listener);

        DecodeBitmapThread decodeBitmapThread = new DecodeBitmapThread(context, bitmap, new DecodeCallback() {

            @Override
            public void onDecodeSuccess(Result result) {
                listenerWrapper.onResult(result.getText());
            }

            @Override
            public void onDecodeFailed() {
                listenerWrapper.onError(2, "decode failed");
            }
        });
        decodeBitmapThread.start();
    }

    /**
     * 图片内容识别
     */
    public void decodeQrcode(Context context, Uri bitmapUri, OnDecodeQrCodeListener listener) {
        DecodeQrCodeListenerWrapper listenerWrapper = new DecodeQrCodeListenerWrapper(listener);

        DecodeImgThread decodeImgThread = new DecodeImgThread(context, bitmapUri, new DecodeImgCallback() {

            @Override
            public void onImageDecodeSuccess(Result result) {
                listenerWrapper.onResult(result.getText());
            }

            @Override
            public void onImageDecodeFailed() {
                listenerWrapper.onError(2, "decode failed");

            }
        });
        decodeImgThread.start();
    }

    /**
     * 扫描二维码
     */
    public void scanQrCode(final Activity activity, OnDecodeQrCodeListener listener) {
        // Stored in the field so the lifecycle listener below, which outlives this call, can reach
        // the caller when the scan activity returns.
        mScanQrCodeListener = new DecodeQrCodeListenerWrapper(listener);
        // 添加 Activity 生命周期监听
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(mLifeCycleListener);
        CaptureActivity.start(activity);
    }

    /**
     * 扫描二维码, 这个接口无回调
     */
    public void scanQrCode(final Activity activity) {
        // Clears any earlier listener and adds no lifecycle listener, so nothing in this class
        // reports this scan's result.
        mScanQrCodeListener = null;
        CaptureActivity.start(activity);
    }

    /**
     * A single shared instance, so the remove call at its end matches the object added in
     * scanQrCode.
     */
    private ActivityLifeCycleListenerImpl mLifeCycleListener = new ActivityLifeCycleListenerImpl() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
            // Must match the request code that CaptureActivity.start passes to
            // startActivityForResult; other request codes return early and leave this listener
            // registered.
            if (requestCode != 1621932) {
                return;
            }

            // RESULT_OK with an intent carries the text under "codedContent", as set by
            // CaptureActivity.handleDecode; RESULT_OK without an intent becomes error 2; any other
            // result code reports nothing but still unregisters.
            if (Activity.RESULT_OK == resultCode) {
                if (intent != null) {
                    String result = intent.getStringExtra("codedContent");
                    if (mScanQrCodeListener != null) {
                        mScanQrCodeListener.onResult(result);
                    }
                } else {
                    if (mScanQrCodeListener != null) {
                        mScanQrCodeListener.onError(2, "empty qrcode result");
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (mScanQrCodeListener != null) {
                    mScanQrCodeListener.onCancel();
                }
            }
            // 移除 Activity 生命周期监听
            ActivityLifeCycleManager.ins().removeActivityLifeCycleListener(mLifeCycleListener);
        }
    };
}

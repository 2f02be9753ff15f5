/*
 * Forwards each decode callback to a wrapped listener on the Android main thread. Every method
 * logs its arguments, then posts a task to a handler bound to the main looper, so the real
 * listener runs on the UI thread whatever thread called the wrapper. A null wrapped listener is
 * allowed; the posted task then does nothing.
 */
package com.teltatra.sdk.allin.plugin.qrcode.allin;

import android.os.Handler;
import android.os.Looper;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

public class DecodeQrCodeListenerWrapper implements OnDecodeQrCodeListener {

    private String TAG = "ScanQrCodeListenerWrapper";
    /**
     * Static, so every wrapper instance shares one main-thread handler.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private OnDecodeQrCodeListener mRealListener;

    public DecodeQrCodeListenerWrapper(OnDecodeQrCodeListener listener) {
        mRealListener = listener;
    }

    private void runOnUIThread(Runnable run) {
        mHandler.post(run);
    }

    @Override
    public void onCancel() {
        Flog.d(TAG, "onCancel");
        runOnUIThread(()->{
            if (mRealListener != null) {
                mRealListener.onCancel();
            }
        });
    }

    @Override
    public void onResult(String result) {
        Flog.d(TAG, "onResult, result: " + result);
        runOnUIThread(()->{
            if (mRealListener != null) {
                mRealListener.onResult(result);
            }
        });
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        Flog.d(TAG, "onError, errorCode: " + errorCode + ", errorMsg: " + errorMsg);
        runOnUIThread(()->{
            if (mRealListener != null) {
                mRealListener.onError(errorCode, errorMsg);
            }
        });
    }
}

/*
 * Implemented by callers of DecodeBitmapThread, which invokes one of these once, from its worker
 * thread.
 */
package com.teltatra.sdk.allin.plugin.qrcode.decode;

import com.teltatra.sdk.allin.zxing.Result;

/**
 * Result of decoding a bitmap.
 */
public interface DecodeCallback {
    void onDecodeSuccess(Result result);

    void onDecodeFailed();
}
